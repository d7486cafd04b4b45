package com.mopub.mobileads;

/**
 * Stand-in for the MoPub SDK, which is not served: an interstitial. It has no window to show, so
 * show() reports it shown and at once dismissed.
 */
public class MoPubInterstitial {

    private InterstitialAdListener listener;

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always returns true after reporting shown then dismissed; MoPub returns false when no ad has
     * loaded.
     */
    public boolean show() {
        if (listener != null) {
            listener.onInterstitialShown(this);
            listener.onInterstitialDismissed(this);
        }
        return true;
    }
}
