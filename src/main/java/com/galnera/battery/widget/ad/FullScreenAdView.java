/*
 * Keeps all of DefaultAdView's behaviour except the banner layout, which getBannerLayoutId
 * replaces with R.layout.ad_full_banner.
 */
package com.galnera.battery.widget.ad;

import android.content.Context;

import com.tool.business.R;

/**
 * <br>类描述:全屏广告view
 * <br>功能详细描述: 原生广告沿用默认样式，banner放在带关闭按钮的全屏布局中
 * <br>依赖:DefaultAdView
 */
public class FullScreenAdView extends DefaultAdView {

    public FullScreenAdView(Context context) {
        super(context);
    }

    @Override
    protected int getBannerLayoutId() {
        return R.layout.ad_full_banner;
    }
}
