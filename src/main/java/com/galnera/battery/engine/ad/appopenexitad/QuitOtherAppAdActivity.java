/*
 * Reuses the screen-on ad page and overrides only which ad it requests and how its cached copy is
 * dropped, here through AdManager.cancelExitAd.
 */
package com.galnera.battery.engine.ad.appopenexitad;

import com.galnera.battery.activity.ad.UnlockScreenAdActivity;
import com.galnera.battery.engine.config.AdManager;

/**
 * 退出其他应用广告页：展示预加载缓存的广告 4115，其余同亮屏全屏广告页。
 */
public class QuitOtherAppAdActivity extends UnlockScreenAdActivity {

    @Override
    protected int getRequestCode() {
        return 4115;
    }

    @Override
    protected void removeCachedAd() {
        AdManager.getInstance().cancelExitAd();
    }
}
