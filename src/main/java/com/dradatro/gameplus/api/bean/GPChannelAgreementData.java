/*
 * Carries the getChannelAgreement list beside the code and message inherited from HttpResults.
 */
package com.dradatro.gameplus.api.bean;

import com.dradatro.gameplus.core.bean.HttpResults;

import java.io.Serializable;
import java.util.List;

/**
 * Response envelope of getChannelAgreement: the channel's agreements.
 */
public class GPChannelAgreementData extends HttpResults implements Serializable {

    /**
     * Each entry's selected flag belongs to the screen, not the server.
     */
    private List<GPAgreementData> data;

    public List<GPAgreementData> getData() {
        return data;
    }

    public void setData(List<GPAgreementData> data) {
        this.data = data;
    }
}
