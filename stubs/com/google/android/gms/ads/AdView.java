package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served: a banner view. It loads nothing and
 * stays empty.
 */
public class AdView extends FrameLayout {

    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** A tap on the banner opens the ad. */
    @Override
    public boolean performClick() {
        // Any click reports onAdOpened here; the SDK does so only when an ad opens.
        if (adListener != null) {
            adListener.onAdOpened();
        }
        return super.performClick();
    }
}
