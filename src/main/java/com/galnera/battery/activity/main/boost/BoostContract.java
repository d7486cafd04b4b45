/*
 * Pairs the boost tab's view with its presenter. The view shows level, time, temperature, dial
 * progress and a final result. BoostFragment calls the presenter's attach, startScan and release
 * in that order on each run, and calls detach when it detaches.
 */
package com.galnera.battery.activity.main.boost;

import android.content.Context;

import com.galnera.battery.activity.BasePresenter;
import com.galnera.battery.activity.main.MainView;

public interface BoostContract {

    interface BoostView extends MainView<BoostPresenter> {

        public void updateLevel(int level);

        /**
         * The view may hold the progress instead of drawing it at once. During an automatic scan
         * it keeps the value until its dial animation ends.
         */
        public void setScanProgress(int progress, boolean animate);

        public void updateTime(int time);

        public void updateTemperature(int temperature);

        public void updateResult(int level);
    }

    interface BoostPresenter extends BasePresenter{

        public void attach(Context context);

        public void detach();

        public void startScan(Context context, boolean animate);

        public void release();
    }

}
