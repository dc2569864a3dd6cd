package com.dradatro.gameplus.api.bean;

import com.dradatro.gameplus.core.bean.HttpResults;

import java.io.Serializable;
import java.util.List;

/**
 * Response envelope of getUserBinds: data names the platforms bound to the user, e.g. ["GUEST",
 * "GOOGLE"].
 */
public class GPUserBindInfo extends HttpResults implements Serializable {

    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
