/*
 * Keeps the texts given to its constructor; downloadAndDisplayImage only sets the view's content
 * description to the URL, unlike the Audience Network SDK, which fetches the image into the view.
 */
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook Audience Network SDK, which is not served: a native ad with its texts.
 * Images are not fetched.
 */
public class NativeAd implements Ad {

    private final String title;
    private final String body;
    private final String callToAction;
    private final Image icon;
    private final String adChoicesLinkUrl;
    private final List<View> clickableViews = new ArrayList<View>();

    public NativeAd(String title, String body, String callToAction, Image icon, String adChoicesLinkUrl) {
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.adChoicesLinkUrl = adChoicesLinkUrl;
    }

    /** An image of the ad, by URL. */
    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /** Fetches nothing: the view keeps what it shows, described by the image URL. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
        if (image != null) {
            view.setContentDescription(image.getUrl());
        }
    }

    public Image getAdIcon() {
        return icon;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        return body;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public String getAdChoicesLinkUrl() {
        return adChoicesLinkUrl;
    }

    public void registerViewForInteraction(View view) {
        clickableViews.clear();
        clickableViews.add(view);
    }

    public void registerViewForInteraction(View view, List<View> clickable) {
        clickableViews.clear();
        clickableViews.addAll(clickable);
    }
}
