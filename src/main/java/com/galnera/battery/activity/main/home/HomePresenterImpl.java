/*
 * Reads battery values through BatteryInfo and ChargeUtils, formats them as text and pushes them
 * to the home view. register installs a receiver for ACTION_BATTERY_CHANGED that pushes the new
 * level, and subscribes to EventBus so that QueryTimeEvent results become hours and minutes.
 * unregister removes the receiver, drops the view and unsubscribes. After that, the update methods
 * that check for a null view do nothing.
 */
package com.galnera.battery.activity.main.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galnera.battery.util.ChargeUtils;
import com.galnera.battery.util.TemperatureConverter;
import com.galnera.battery.engine.resource.ResourceManager;
import com.galnera.battery.entity.event.time.QueryTimeEvent;
import com.galnera.battery.entity.model.SettingTable;
import com.jiubang.battery.info.BatteryInfo;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class HomePresenterImpl implements HomeContract.HomePresenter {

    HomeContract.HomeView view = null;
    private BatteryChangeReceiver receiver;

    public HomePresenterImpl(HomeContract.HomeView view) {
        this.view = view;
    }

    @Override
    public void updateTemperature(Context context) {
        if (view != null) {
            int temp = BatteryInfo.getTemperature(context);
            int mark = SettingTable.getTemperatureMark(context);
            String tempText;
            String unitText;
            // Values of 10000 and above are capped at 9999 before the integer division by 10.
            // Example: 10523 becomes 9999, then 999. A value of 315 becomes 31.
            if (temp >= 10000) {
                temp = 9999;
            }
            temp = temp / 10;
            // A mark of 1 selects Celsius. Any other mark converts the whole-degree value to
            // Fahrenheit and truncates the result to an int.
            if (mark == 1) {
                tempText = String.valueOf(temp);
                unitText = "°C";
            } else {
                tempText = String.valueOf((int) TemperatureConverter.celsiusToFahrenheit(temp));
                unitText = "°F";
            }
            view.setTemperature(tempText, unitText);
        }
    }

    @Override
    public void updateCapacity(Context context) {
        if (view != null) {
            int batteryLevel = BatteryInfo.getLevel(context);
            int batteryTotal = ChargeUtils.getTotalCapacity(context);
            String value = "";
            // A total of 0 or 1000 is not used for the calculation. Example: level 80 with a total
            // of 3000 gives 80 * 3000 * 0.01, which is 2400.
            if (batteryTotal != 0 && batteryTotal != 1000) {
                value = String.valueOf((int) (batteryLevel * batteryTotal * 0.01));
            } else {
                value = BatteryInfo.getRemainingCapacity(context);
            }
            // Any text that Double.valueOf rejects is shown as N/A.
            if (isNumeric(value)) {
                view.setCapacity(value);
            } else {
                view.setCapacity("N/A");
            }
        }
    }

    @Override
    public void updateCurrent(Context context) {
        if (view != null) {
            int intCurrent = BatteryInfo.getCurrent(context);
            // The value is scaled by 0.001 and shown with at most one decimal. Example: 1534 gives
            // "1.5" and 2000 gives "2".
            DecimalFormat df = new DecimalFormat("##.#");
            String currentText = df.format(intCurrent * 0.001f);
            view.setCurrent(currentText);
        }
    }

    @Override
    public int updateBatteryLevel(Context context) {
        int batteryLevel = BatteryInfo.getLevel(context);
        view.setBatteryLevel(batteryLevel);
        return batteryLevel;
    }

    @Override
    public void startScan() {
        ResourceManager.getInstance().startScan();
    }

    @Override
    public void register(Context context) {
        registerReceiver(context);
        // greenrobot EventBus requires at least one @Subscribe method here;
        // queryAvailableTimeFinished fills that role.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void unregister(Context context) {
        // Only the first unregister after a register removes the receiver. A later call finds the
        // view null and skips straight to the EventBus step.
        if (view != null) {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
            view = null;
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    private void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        receiver = new BatteryChangeReceiver();
        context.registerReceiver(receiver, filter);
    }

    class BatteryChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int batteryLevel = BatteryInfo.getLevel(context);
                // The view becomes null after unregister, which guards against a broadcast that
                // arrives after that point.
                if (view != null) {
                    view.setBatteryLevel(batteryLevel);
                }
            }
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where view updates are made.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void queryAvailableTimeFinished(QueryTimeEvent event) {
        int minutes = event.getMinutes();
        // Example: 135 minutes gives "2" and "15". Minutes are not zero-padded, so 125 gives "2"
        // and "5".
        view.setTime(String.valueOf(minutes / 60), String.valueOf(minutes % 60));
    }

    private boolean isNumeric(String str) {
        // Any exception counts as not numeric. That includes a null string, which Double.valueOf
        // rejects.
        try {
            Double.valueOf(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
