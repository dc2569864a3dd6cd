package com.dradatro.gameplus.api.bean;

import com.dradatro.gameplus.core.bean.HttpResults;

import java.io.Serializable;

/**
 * Response envelope of appBind and unbound; data is the platform's new bind state.
 */
public class GPBindStatusData extends HttpResults implements Serializable {

    private GPBindData data;

    public GPBindData getData() {
        return data;
    }

    public void setData(GPBindData data) {
        this.data = data;
    }
}
