/*
 * Base RecyclerView holder whose subclasses drive show and hide animations, with optional no-op
 * preparation hooks called beforehand.
 */
package com.galnera.battery.widget.holder;

import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.RecyclerView;

public abstract class AbstractHolder extends RecyclerView.ViewHolder {
    public abstract void animateShow(ViewPropertyAnimatorCompat animation);
    public abstract void animateHide(ViewPropertyAnimatorCompat animation);
    public void prepareShow(){}
    public void prepareHide(){}

    protected AbstractHolder() {
        super(null);
    }
}
