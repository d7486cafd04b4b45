package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served: an interstitial. It has no window
 * to show, so show() reports it opened and at once closed.
 */
public class InterstitialAd {

    private AdListener adListener;

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void show() {
        // Closes at once; the SDK waits for the user to dismiss it.
        if (adListener != null) {
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}
