/*
 * Maps one row of the GPPayEntity table: order_id is the caller-supplied primary key and must not
 * be null, while the other four text columns may hold null.
 */
package com.dradatro.gameplus.core.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class GPPayEntity {

    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "order_id")
    @NonNull
    public String orderId;

    @ColumnInfo(name = "product_id")
    public String productId;

    @ColumnInfo(name = "product_type")
    public String productType;

    @ColumnInfo
    public String uid;

    @ColumnInfo
    public String token;


    /**
     * GPPayDao_Impl builds entities from cursor rows through this constructor, passing arguments
     * by position in this order.
     */
    public GPPayEntity(@NonNull String orderId, String productId, String productType, String uid, String token) {
        this.orderId = orderId;
        this.productId = productId;
        this.productType = productType;
        this.uid = uid;
        this.token = token;
    }
}
