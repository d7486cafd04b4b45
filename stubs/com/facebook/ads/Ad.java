package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK, which is not served: any ad.
 */
public interface Ad {
}
