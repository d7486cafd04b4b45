package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the MoPub SDK, which is not served: a banner view of a given size in dp. It loads
 * nothing and stays empty.
 */
public class MoPubView extends FrameLayout {

    private final int adWidth;
    private final int adHeight;
    private BannerAdListener listener;
    private boolean autorefreshEnabled = true;

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    public MoPubView(Context context, int adWidth, int adHeight) {
        super(context);
        this.adWidth = adWidth;
        this.adHeight = adHeight;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public void setAutorefreshEnabled(boolean enabled) {
        // The flag is only kept and nothing refreshes, unlike MoPub, which reloads a shown banner
        // on a timer while autorefresh is on.
        autorefreshEnabled = enabled;
    }

    /** A tap on the banner is an ad click. */
    @Override
    public boolean performClick() {
        if (listener != null) {
            listener.onBannerClicked(this);
        }
        return super.performClick();
    }
}
