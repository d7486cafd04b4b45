/*
 * Listens on EventBus from attach(Context) until release. It filters AdInfoEvent and AdCloseEvent
 * by its request code before passing them to the view. attach(Activity) sends the request, and
 * only when BatteryAdController allows the boost-result ad; otherwise no event arrives. release
 * clears the view, so any event delivered after it is dropped.
 */
package com.galnera.battery.activity.main.boost;

import android.app.Activity;
import android.content.Context;

import com.galnera.battery.engine.config.AdManager;
import com.galnera.battery.engine.config.BatteryAdController;
import com.galnera.battery.entity.event.ad.AdCloseEvent;
import com.galnera.battery.entity.event.ad.AdInfoEvent;
import com.jiubang.commerce.ad.bean.AdBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Requests the boost-result ad (request code 4113) when BatteryAdController allows it, and hands
 * a delivered ad and the ad's close to the view.
 */
public class BoostProcedurePresenterImpl implements BoostProcedureContract.ProcedurePresenter {

    private static final int AD_REQUEST_CODE = 4113;

    private BoostProcedureContract.ProcedureView view;
    private Activity activity;

    public BoostProcedurePresenterImpl(BoostProcedureContract.ProcedureView view) {
        this.view = view;
    }

    @Override
    public void attach(Context context) {
        // The isRegistered check lets attach run more than once. EventBus rejects registering the
        // same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void attach(Activity activity) {
        // The activity is stored even when the ad is not allowed, and is cleared again by detach
        // or release.
        this.activity = activity;
        if (BatteryAdController.getInstance().isBoostResultAdAllowed()) {
            AdManager.getInstance().loadSdkAd(activity, AD_REQUEST_CODE);
        }
    }

    /**
     * The request is out, so the activity is no longer held; the view keeps receiving.
     */
    @Override
    public void detach() {
        activity = null;
    }

    @Override
    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        view = null;
        activity = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdInfo(AdInfoEvent event) {
        // Events for other request codes are skipped before the cast, and so are beans that are
        // not an AdBean, including null.
        if (event.getRequestCode() != AD_REQUEST_CODE || !(event.getAdBean() instanceof AdBean)) {
            return;
        }
        // view is null after release.
        if (view != null) {
            view.onAdLoaded((AdBean) event.getAdBean());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClose(AdCloseEvent event) {
        if (event.getRequestCode() == AD_REQUEST_CODE && view != null) {
            view.onAdClosed();
        }
    }
}
