/*
 * Pairs a request code with the delivered ad object, so a subscriber can tell which load produced
 * it. The fields stay at 0 and null until their setters run.
 */
package com.galnera.battery.entity.event.ad;

/**
 * Posted by AdLoader when a load for a request code has delivered its ad.
 */
public class AdInfoEvent {

    private int requestCode;
    private com.jiubang.commerce.ad.a.b adBean;

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public com.jiubang.commerce.ad.a.b getAdBean() {
        return adBean;
    }

    public void setAdBean(com.jiubang.commerce.ad.a.b adBean) {
        this.adBean = adBean;
    }
}
