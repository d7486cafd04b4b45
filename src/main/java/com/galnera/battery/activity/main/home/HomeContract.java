/*
 * Splits the battery-status tab into a view and a presenter. The view receives ready-to-show
 * strings and a level; the presenter reads them from a Context. Because the view is a MainView, it
 * also supplies the header colours.
 */
package com.galnera.battery.activity.main.home;

import android.content.Context;

import com.galnera.battery.activity.BasePresenter;
import com.galnera.battery.activity.main.MainView;

/**
 * Links BatteryStatusFragment with HomePresenterImpl. The view receives formatted battery
 * readings and the remaining time.
 */
public interface HomeContract {

    interface HomeView extends MainView<HomePresenter> {

        public void setTemperature(String temperature, String unit);

        public void setCapacity(String capacity);

        public void setCurrent(String current);

        public void setBatteryLevel(int percent);

        /**
         * Hours and minutes arrive as two separate strings, so all formatting stays in the
         * presenter.
         */
        public void setTime(String hours, String minutes);
    }

    /**
     * register in onCreateView and unregister in onDestroy bound the battery receiver and the
     * time events; the update calls run on every resume.
     */
    interface HomePresenter extends BasePresenter {

        public void updateTemperature(Context context);

        public void updateCapacity(Context context);

        public void updateCurrent(Context context);

        /**
         * Unlike the other update calls, this one returns the level as well as pushing it to the
         * view.
         */
        public int updateBatteryLevel(Context context);

        public void startScan();

        public void register(Context context);

        public void unregister(Context context);
    }
}
