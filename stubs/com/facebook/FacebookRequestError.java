/* Stand-in for the Facebook login library: the error a Graph request answered with. */
package com.facebook;

public final class FacebookRequestError {

    /** No access token was given. */
    static final int CODE_NO_TOKEN = 104;
    /** The access token is not the current one, or it has expired. */
    static final int CODE_INVALID_TOKEN = 190;
    /** The path or method is not one the stand-in answers. */
    static final int CODE_UNSUPPORTED_REQUEST = 100;

    private final int errorCode;
    private final String errorMessage;

    FacebookRequestError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "FacebookRequestError{code=" + errorCode + ", message=" + errorMessage + "}";
    }
}
