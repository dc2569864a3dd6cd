package com.dradatro.gameplus.core.bean;

import java.io.Serializable;

/**
 * Response envelope of buyProduct and getOrderItem; data is null when the body has none.
 */
public class CreateOrderData extends HttpResults implements Serializable {

    private OrderData data;

    public OrderData getData() {
        return data;
    }

    public void setData(OrderData data) {
        this.data = data;
    }
}
