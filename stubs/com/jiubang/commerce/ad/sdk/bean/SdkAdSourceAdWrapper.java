package com.jiubang.commerce.ad.sdk.bean;

/**
 * Stand-in for the commerce ad SDK's wrapper of one network ad object, which is not served.
 */
public class SdkAdSourceAdWrapper {

    private final Object adObject;

    public SdkAdSourceAdWrapper(Object adObject) {
        this.adObject = adObject;
    }

    public Object getAdObject() {
        return adObject;
    }
}
