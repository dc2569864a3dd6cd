/*
 * Holds one server order as buyProduct and getOrderItem return it inside CreateOrderData.
 */
package com.dradatro.gameplus.core.bean;

import java.io.Serializable;

/**
 * A server order. status counts up as the order advances; 2 or more means paid.
 */
public class OrderData implements Serializable {

    private String id;
    private double amount;
    /**
     * Status counts as paid from 2 upward: for example, 1 means not yet paid, while 2 and 3 both
     * mean paid.
     */
    private int status;
    /**
     * The store's own order number, read under this field name with its capital NO.
     */
    private String sourceOrderNO;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSourceOrderNO() {
        return sourceOrderNO;
    }

    public void setSourceOrderNO(String sourceOrderNO) {
        this.sourceOrderNO = sourceOrderNO;
    }
}
