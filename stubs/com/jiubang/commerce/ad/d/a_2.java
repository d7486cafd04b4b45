package com.jiubang.commerce.ad.d;

import android.content.Context;

import com.jiubang.commerce.ad.manager.AdSdkManager;

/**
 * Stand-in for the commerce ad SDK's load parameters (shrunk name a_2) and their builder a_3,
 * which are not served. Only what a load uses here is kept: the stand-in asks no ad server, so
 * counts, options, buy-channel and install data are accepted and dropped.
 */
public class a_2 {

    public final int moduleId;
    public final AdSdkManager.ILoadAdvertDataListener listener;
    public final AdSdkManager.IAdControlInterceptor interceptor;
    public final b config;

    private a_2(a_3 builder) {
        moduleId = builder.moduleId;
        listener = builder.listener;
        interceptor = builder.interceptor;
        config = builder.config;
    }

    /** Builder of the load parameters. */
    public static class a_3 {
        private final int moduleId;
        private final AdSdkManager.ILoadAdvertDataListener listener;
        private AdSdkManager.IAdControlInterceptor interceptor;
        private b config;

        public a_3(Context context, int moduleId, String tabCategory, AdSdkManager.ILoadAdvertDataListener listener) {
            this.moduleId = moduleId;
            this.listener = listener;
        }

        /** Ad count. */
        public a_3 a(int count) {
            return this;
        }

        /** Loading options one to five. */
        public a_3 a(boolean option) {
            return this;
        }

        public a_3 b(boolean option) {
            return this;
        }

        public a_3 c(boolean option) {
            return this;
        }

        public a_3 d(boolean option) {
            return this;
        }

        public a_3 e(boolean option) {
            return this;
        }

        /** Buy-channel user type. */
        public a_3 a(Integer buyUserType) {
            return this;
        }

        /** Buy channel. */
        public a_3 a(String buyChannel) {
            return this;
        }

        /** Installed days. */
        public a_3 b(Integer installedDays) {
            return this;
        }

        public a_3 a(AdSdkManager.IAdControlInterceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        /** Ad sources and types to ask for. */
        public a_3 a(b config) {
            this.config = config;
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
