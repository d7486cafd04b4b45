package com.mopub.mobileads;

/**
 * Stand-in for the MoPub SDK, which is not served: load error codes.
 */
public enum MoPubErrorCode {
    /**
     * Only two codes here; MoPub defines many more.
     */
    NO_FILL,
    UNSPECIFIED
}
