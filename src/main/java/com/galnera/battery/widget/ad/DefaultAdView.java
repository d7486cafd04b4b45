/*
 * AdBaseView with default layouts for Facebook native, AdMob content, AdMob install and offline
 * ads. No banner layout is supplied, so banners are added directly and centred.
 */
package com.galnera.battery.widget.ad;

import android.content.Context;

import com.tool.business.R;

/**
 * <br>类描述:实现默认的广告样式
 * <br>功能详细描述:
 * <br>依赖:AdBaseView
 */
public class DefaultAdView extends AdBaseView {

    public DefaultAdView(Context context) {
        super(context);
    }

    @Override
    protected int getAdmobContentLayoutId() {
        return R.layout.ax;
    }

    @Override
    protected int getFbLayoutId() {
        return R.layout.ed;
    }

    @Override
    protected int getAdmobInstallLayoutId() {
        return R.layout.b2;
    }

    @Override
    protected int getOfflineLayoutId() {
        return R.layout.e2;
    }
}
