/*
 * Base response shape for the data wrappers: status code, error and message.
 */
package com.dradatro.gameplus.core.bean;

import java.io.Serializable;

public class HttpResults implements Serializable {

    public int code;
    public String error;
    public String message;
}
