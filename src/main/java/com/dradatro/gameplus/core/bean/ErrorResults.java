package com.dradatro.gameplus.core.bean;

import java.io.Serializable;

/**
 * A failure handed to callbacks: a code and its message. Also parsed by Gson from a server error
 * body, whose "code" and "message" keys match the fields.
 */
public class ErrorResults implements Serializable {

    private int code;
    private String message;

    public ErrorResults() {
    }

    public ErrorResults(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ErrorResults{code=" + code + ", message='" + message + "'}";
    }
}
