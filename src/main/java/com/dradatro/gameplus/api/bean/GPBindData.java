package com.dradatro.gameplus.api.bean;

import java.io.Serializable;

/**
 * A platform's bind state after a bind or unbind: status 1 is bound, 0 unbound.
 */
public class GPBindData implements Serializable {

    private String type;
    private int status;

    public GPBindData(String type, int status) {
        this.type = type;
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "GPBindData{type='" + type + "', status=" + status + "}";
    }
}
