package com.dradatro.gameplus.api.bean;

import com.dradatro.gameplus.core.bean.HttpResults;

import java.io.Serializable;

/**
 * Response envelope of logout; only code and message are read.
 */
public class GPLogoutData extends HttpResults implements Serializable {
}
