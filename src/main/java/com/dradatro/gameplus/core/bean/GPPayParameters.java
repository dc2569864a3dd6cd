package com.dradatro.gameplus.core.bean;

import java.io.Serializable;

/**
 * What a game fills for a purchase: product id, name and type ("inapp" or "subs"), amount and
 * currency code. The SDK sets orderNo and total from the server's order before the pay plugin
 * runs. pay() sends the Gson form of this object to the server as the order info.
 */
public class GPPayParameters implements Serializable {

    private String productId;
    private String productName;
    private String productType;
    private double amount;
    private String currencyCode;
    private String orderNo;
    private float total;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }
}
