/*
 * AdBaseView variant that supplies layouts for Facebook native, AdMob content, AdMob install and
 * offline ads, and can animate itself into view. After bindAd, a call to showWithAnimation plays a
 * one-second slide-and-fade entrance.
 */
package com.galnera.battery.widget.ad;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;

import com.galnera.battery.util.DimenUtils;
import com.galnera.battery.util.LogUtil;
import com.tool.business.R;

/**
 * <br>类描述:实现动画的广告view
 * <br>功能详细描述:
 */
public class AnimatedAdView extends AdBaseView {

    public AnimatedAdView(Context context) {
        super(context);
    }

    //FB广告布局
    @Override
    protected int getFbLayoutId() {
        return R.layout.bi;
    }

    //AdmobContent广告布局
    @Override
    protected int getAdmobContentLayoutId() {
        return R.layout.bg;
    }

    //AdmobInstall广告布局
    @Override
    protected int getAdmobInstallLayoutId() {
        return R.layout.bh;
    }

    //Offline广告布局
    @Override
    protected int getOfflineLayoutId() {
        return R.layout.dt;
    }

    /**
     * 广告显示带动画效果
     */
    public void showWithAnimation() {
        int adType = getAdType();
        // 播放显示动画
        playEnterAnimation();
        LogUtil.log("showAdLayoutAniamtion adtype " + adType);
    }

    private void playEnterAnimation() {
        // The view starts 100dp below its place and fully transparent, then moves up to offset 0
        // at full opacity.
        ObjectAnimator enterAnim = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("translationY", DimenUtils.dpToPx(100), 0),
                PropertyValuesHolder.ofFloat("alpha", 0, 1));
        enterAnim.setDuration(1000);
        enterAnim.start();
    }
}
