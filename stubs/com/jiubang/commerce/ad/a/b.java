package com.jiubang.commerce.ad.a;

import com.jiubang.commerce.ad.sdk.bean.SdkAdSourceAdInfoBean;

import java.util.List;

/**
 * Stand-in for the commerce ad SDK's loaded-ad bean (shrunk name b), which is not served. It holds
 * either offline ads or one SDK source ad.
 */
public class b {

    private final int adType;
    private final List<a_2> offlineAds;
    private final SdkAdSourceAdInfoBean sdkAd;
    private int moduleId;

    protected b(int adType, List<a_2> offlineAds, SdkAdSourceAdInfoBean sdkAd) {
        this.adType = adType;
        this.offlineAds = offlineAds;
        this.sdkAd = sdkAd;
    }

    /** Ad source type. */
    public int b() {
        return adType;
    }

    /** Offline ads, or null. */
    public List<a_2> c() {
        return offlineAds;
    }

    /** SDK source ad, or null. */
    public SdkAdSourceAdInfoBean d() {
        return sdkAd;
    }

    /** Virtual module id the ad was loaded for. */
    public int h() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }
}
