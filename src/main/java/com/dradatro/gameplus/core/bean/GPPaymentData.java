package com.dradatro.gameplus.core.bean;

import java.io.Serializable;

/**
 * A finished payment as the game's pay callback receives it: the product, the SDK's order number
 * and the store's own order number.
 */
public class GPPaymentData implements Serializable {

    private String productId;
    private String orderNo;
    private String sourceOrderNo;

    public GPPaymentData(String productId, String orderNo, String sourceOrderNo) {
        this.productId = productId;
        this.orderNo = orderNo;
        this.sourceOrderNo = sourceOrderNo;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getSourceOrderNo() {
        return sourceOrderNo;
    }

    @Override
    public String toString() {
        return "GPPaymentData{productId='" + productId + "', orderNo='" + orderNo
                + "', sourceOrderNo='" + sourceOrderNo + "'}";
    }
}
