package com.jiubang.commerce.ad.b.a;

/**
 * Stand-in for the commerce ad SDK's per-load request (shrunk name f), which is not served: what
 * the app's load interceptor is asked about.
 */
public class f {

    public final int moduleId;
    public final com.jiubang.commerce.ad.d.b config;

    public f(int moduleId, com.jiubang.commerce.ad.d.b config) {
        this.moduleId = moduleId;
        this.config = config;
    }
}
