package com.dradatro.gameplus.billing.bean;

import com.dradatro.gameplus.core.bean.HttpResults;

import java.io.Serializable;

/**
 * Response envelope of /payment/acknowledgeGoogleOrderItem, e.g.
 * {"code":200,"message":"...","data":{"success":true}}. data is null when the server sent none.
 */
public class PaymentConfirmationData extends HttpResults implements Serializable {

    private Confirmation data;

    public Confirmation getData() {
        return data;
    }

    /**
     * Whether the server accepted the purchase; false when the field is absent.
     */
    public static class Confirmation implements Serializable {
        private boolean success;

        public boolean getSuccess() {
            return success;
        }
    }
}
