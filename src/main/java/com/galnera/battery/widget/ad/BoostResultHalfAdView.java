/*
 * Extends AnimatedAdView with one method, onShow, which animates the view's alpha property from 0
 * to 1 over 500 ms each time it is called.
 */
package com.galnera.battery.widget.ad;

import android.animation.ObjectAnimator;
import android.content.Context;

/**
 * <br>类描述:加速结果页半屏广告view
 * <br>功能详细描述: 布局同AnimatedAdView，滑入时与白色底板一起淡入
 */
public class BoostResultHalfAdView extends AnimatedAdView {

    public BoostResultHalfAdView(Context context) {
        super(context);
    }

    /**
     * Called when the view starts sliding in: fades in over the 500 ms of the slide.
     */
    public void onShow() {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        fadeIn.setDuration(500);
        fadeIn.start();
    }
}
