package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served: a native content ad.
 */
public class NativeContentAd extends NativeAd {

    public NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction, List<NativeAd.Image> images) {
        super(headline, body, callToAction, images);
    }
}
