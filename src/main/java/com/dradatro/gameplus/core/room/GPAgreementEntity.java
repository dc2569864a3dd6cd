/*
 * A single row for each user, keyed by user_id, that holds whether the agreement was checked and a
 * string of agreement ids. Room maps the three public fields to the named columns.
 */
package com.dradatro.gameplus.core.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class GPAgreementEntity {
    @ColumnInfo(name = "user_id")
    @PrimaryKey
    @NonNull
    public String userId;

    @ColumnInfo(name = "agreement_checked")
    public boolean agreementChecked;

    @ColumnInfo(name = "agreement_ids")
    public String agreementIds;

    public GPAgreementEntity(String userId, boolean agreementChecked, String agreementIds) {
        this.userId = userId;
        this.agreementChecked = agreementChecked;
        this.agreementIds = agreementIds;
    }
}
