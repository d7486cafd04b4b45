/*
 * Two roles for the boost-result ad. ProcedureView receives the loaded ad and its close.
 * ProcedurePresenter's lifecycle calls set when the presenter listens for events and when it holds
 * an activity.
 */
package com.galnera.battery.activity.main.boost;

import android.app.Activity;
import android.content.Context;

import com.galnera.battery.activity.BasePresenter;
import com.jiubang.commerce.ad.bean.AdBean;

/**
 * Links BoostProcedureActivity with BoostProcedurePresenterImpl, which loads the boost-result ad
 * and reports it to the view.
 */
public interface BoostProcedureContract {

    interface ProcedureView {

        /**
         * The shown presenter calls this on the main thread, and only for its own request code.
         */
        public void onAdLoaded(AdBean ad);

        public void onAdClosed();

        public void onAdEvent(ProcedurePresenter presenter);
    }

    /**
     * attach(Context) starts listening for the ad, attach(Activity) requests it, detach drops the
     * activity once the request is out, and release stops listening.
     */
    interface ProcedurePresenter extends BasePresenter {

        /**
         * Does not take an activity. The request itself is sent by the Activity overload.
         */
        public void attach(Context context);

        public void attach(Activity activity);

        public void detach();

        public void release();
    }
}
