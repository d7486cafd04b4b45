package com.jiubang.commerce.ad.sdk.bean;

import java.util.List;

/**
 * Stand-in for the commerce ad SDK's list of network ads of one load, which is not served.
 */
public class SdkAdSourceAdInfoBean {

    private final List<SdkAdSourceAdWrapper> adViewList;

    public SdkAdSourceAdInfoBean(List<SdkAdSourceAdWrapper> adViewList) {
        this.adViewList = adViewList;
    }

    public List<SdkAdSourceAdWrapper> getAdViewList() {
        return adViewList;
    }
}
