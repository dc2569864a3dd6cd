/*
 * Wraps the GPUserInfo body of the login and profile responses; the token inside is not taken from
 * this body.
 */
package com.dradatro.gameplus.api.bean;

import com.dradatro.gameplus.core.bean.HttpResults;

import java.io.Serializable;

/**
 * Response envelope of oauth2Login and myProfile.
 */
public class GPUserData extends HttpResults implements Serializable {

    private GPUserInfo data;

    public GPUserInfo getData() {
        return data;
    }

    public void setData(GPUserInfo data) {
        this.data = data;
    }
}
