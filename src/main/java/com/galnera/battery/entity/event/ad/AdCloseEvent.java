/*
 * A mutable holder for the closed ad's request code. The code stays 0 until setRequestCode is
 * called.
 */
package com.galnera.battery.entity.event.ad;

/**
 * Posted by the ad views when the ad bound for a request code is closed.
 */
public class AdCloseEvent {

    private int requestCode;

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
