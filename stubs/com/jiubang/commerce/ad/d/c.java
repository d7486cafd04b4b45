package com.jiubang.commerce.ad.d;

/**
 * Stand-in for the commerce ad SDK's user parameters (shrunk name c), which are not served.
 */
public class c {

    public final String buyChannel;
    public final long activeTime;
    public final boolean testUser;

    public c(String buyChannel, long activeTime, boolean testUser) {
        this.buyChannel = buyChannel;
        this.activeTime = activeTime;
        this.testUser = testUser;
    }
}
