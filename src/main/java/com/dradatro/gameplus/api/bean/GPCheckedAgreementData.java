package com.dradatro.gameplus.api.bean;

import com.dradatro.gameplus.core.bean.HttpResults;

import java.io.Serializable;

/**
 * Response envelope of checkAgreement; only code and message are read.
 */
public class GPCheckedAgreementData extends HttpResults implements Serializable {
}
