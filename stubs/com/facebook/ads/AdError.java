package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK, which is not served: a load or show error.
 */
public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
