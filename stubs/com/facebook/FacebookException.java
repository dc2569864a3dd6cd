/* Stand-in for the Facebook login library: an error reported by the login service. */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
