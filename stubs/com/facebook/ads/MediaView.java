package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Facebook Audience Network SDK, which is not served: the native ad's media area.
 * No media is fetched: it is described by the ad's title.
 */
public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows no media, unlike the SDK's view; it only sets the title as the content description.
     */
    public void setNativeAd(NativeAd nativeAd) {
        setContentDescription(nativeAd.getAdTitle());
    }
}
