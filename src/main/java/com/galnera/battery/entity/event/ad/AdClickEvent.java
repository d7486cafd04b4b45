/*
 * A plain mutable holder that is filled through setters before posting. A fresh instance carries
 * request code 0 and a null ad object until the setters run.
 */
package com.galnera.battery.entity.event.ad;

/**
 * Posted when an ad is clicked: by AdLoader from the SDK's click callback (with the SDK's ad
 * object) and by the ad views for the request code they were bound with.
 */
public class AdClickEvent {

    private int requestCode;
    private Object adInfo;

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setAdInfo(Object adInfo) {
        this.adInfo = adInfo;
    }
}
