/* Stand-in for the networking library: a failed request (HTTP error with status and body, or connection/parse failure with code 0). */
package com.zorro.networking.error;

import com.google.gson.Gson;

public class ANError extends Exception {
    private final int errorCode;
    private final String errorBody;

    /**
     * A server answer that could not be used: a non-2xx status (errorCode) or an unparsable body (0).
     */
    public ANError(int errorCode, String errorBody, String message) {
        super(message);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
    }

    /**
     * No answer at all (connection failure, interceptor failure): error code 0, the cause's message.
     */
    public ANError(Throwable cause) {
        super(String.valueOf(cause.getMessage() != null ? cause.getMessage() : cause), cause);
        this.errorCode = 0;
        this.errorBody = null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    /**
     * The error body parsed with Gson, or null when there is no body or it does not parse.
     */
    public <T> T getErrorAsObject(Class<T> objectClass) {
        if (errorBody == null || errorBody.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(errorBody, objectClass);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
