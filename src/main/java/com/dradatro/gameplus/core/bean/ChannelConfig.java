/*
 * Serializable holder for per-channel settings: which auth and payment options are listed, a
 * default login, and flags for the agreement check, first-time auto login and the welcome and
 * logout toasts. Fields left unset keep the defaults below: agreement check on, both toasts on,
 * first-time auto login off.
 */
package com.dradatro.gameplus.core.bean;

import java.io.Serializable;
import java.util.List;

public class ChannelConfig implements Serializable {

    /**
     * On unless set to false.
     */
    private boolean agreementCheck = true;

    /**
     * These lists and defaultLogin stay null until set, so null means no value was supplied.
     */
    private List<String> auth;
    private List<String> payment;
    private String defaultLogin;

    /**
     * Off by default, unlike the two toast flags that follow.
     */
    private boolean autoLoginFirstTime = false;
    private boolean welcomeToast = true;

    /**
     * 是否显示登出Toast
     */
    private boolean logoutToast = true;

    public boolean isAgreementCheck() {
        return agreementCheck;
    }

    public void setAgreementCheck(boolean agreementCheck) {
        this.agreementCheck = agreementCheck;
    }

    public List<String> getAuth() {
        return auth;
    }

    public void setAuth(List<String> auth) {
        this.auth = auth;
    }

    public List<String> getPayment() {
        return payment;
    }

    public void setPayment(List<String> payment) {
        this.payment = payment;
    }

    public String getDefaultLogin() {
        return defaultLogin;
    }

    public void setDefaultLogin(String defaultLogin) {
        this.defaultLogin = defaultLogin;
    }

    public boolean isAutoLoginFirstTime() {
        return autoLoginFirstTime;
    }

    public void setAutoLoginFirstTime(boolean autoLoginFirstTime) {
        this.autoLoginFirstTime = autoLoginFirstTime;
    }

    public boolean isWelcomeToast() {
        return welcomeToast;
    }

    public void setWelcomeToast(boolean welcomeToast) {
        this.welcomeToast = welcomeToast;
    }

    public boolean isLogoutToast() {
        return logoutToast;
    }

    public void setLogoutToast(boolean logoutToast) {
        this.logoutToast = logoutToast;
    }
}
