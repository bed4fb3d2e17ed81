// Stand-in for the Facebook Android SDK (com.facebook): an error of the SDK.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
