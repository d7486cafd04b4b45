package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK, which is not served: an interstitial. It has no
 * window to show, so show() reports it displayed and at once dismissed.
 */
public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the Audience Network SDK, show() needs no loaded ad and dismisses at once.
     */
    public boolean show() {
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        }
        return true;
    }
}
