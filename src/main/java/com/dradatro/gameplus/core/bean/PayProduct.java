package com.dradatro.gameplus.core.bean;

import java.io.Serializable;

/**
 * Response envelope of payProduct; data is the server's payment reference for the order.
 */
public class PayProduct extends HttpResults implements Serializable {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
