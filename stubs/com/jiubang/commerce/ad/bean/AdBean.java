package com.jiubang.commerce.ad.bean;

import com.jiubang.commerce.ad.a.a_2;
import com.jiubang.commerce.ad.a.b;
import com.jiubang.commerce.ad.sdk.bean.SdkAdSourceAdInfoBean;

import java.util.List;

/**
 * Stand-in for the commerce ad SDK's ad bean, which is not served. Every ad the stand-in delivers
 * is one of these, so it can be used wherever a {@link b} is.
 */
public class AdBean extends b {

    public AdBean(int adType, List<a_2> offlineAds, SdkAdSourceAdInfoBean sdkAd) {
        super(adType, offlineAds, sdkAd);
    }
}
