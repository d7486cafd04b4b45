package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK, which is not served: a load or show error.
 */
public class AdError {
}
