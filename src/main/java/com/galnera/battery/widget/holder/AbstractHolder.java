package com.galnera.battery.widget.holder;

import android.support.v4.view.aw;
import android.support.v7.widget.RecyclerView;

public abstract class AbstractHolder extends RecyclerView.v {
    public abstract void animateShow(aw animation);
    public abstract void animateHide(aw animation);
    /**
     * Optional hooks that do nothing by default, so subclasses override them only when needed.
     */
    public void prepareShow(){}
    public void prepareHide(){}

    protected AbstractHolder() {
        super(null);
    }
}
