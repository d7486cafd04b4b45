package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served: a native app-install ad.
 */
public class NativeAppInstallAd extends NativeAd {

    private final NativeAd.Image icon;

    public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction,
                              List<NativeAd.Image> images, NativeAd.Image icon) {
        super(headline, body, callToAction, images);
        this.icon = icon;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }
}
