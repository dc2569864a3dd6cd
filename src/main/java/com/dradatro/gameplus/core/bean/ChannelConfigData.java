/*
 * Response wrapper that adds a ChannelConfig payload to the code, error and message inherited from
 * HttpResults.
 */
package com.dradatro.gameplus.core.bean;

import java.io.Serializable;

public class ChannelConfigData extends HttpResults implements Serializable {

    private ChannelConfig data;

    public ChannelConfig getData() {
        return data;
    }

    public void setData(ChannelConfig data) {
        this.data = data;
    }
}
