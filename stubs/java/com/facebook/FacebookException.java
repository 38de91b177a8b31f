// Stand-in for the Facebook SDK's FacebookException (sign-in service not rebuilt): a failed login or
// request.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }
}
