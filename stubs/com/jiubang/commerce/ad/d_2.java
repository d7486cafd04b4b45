package com.jiubang.commerce.ad;

/**
 * Stand-in for the commerce ad SDK's error codes (shrunk name d_2), which is not served.
 */
public class d_2 {

    /** No ad to deliver. */
    public static final int NO_FILL = 18;
    /** The app's interceptor refused the load. */
    public static final int REFUSED = 19;

    /** Text for an error code. */
    public static String a(int errorCode) {
        switch (errorCode) {
            case NO_FILL:
                return "no fill";
            case REFUSED:
                return "load refused by the interceptor";
            default:
                return "error " + errorCode;
        }
    }
}
