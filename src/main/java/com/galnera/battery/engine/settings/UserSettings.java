/*
 * Stores the user's on/off preferences as booleans, each under its own key in the
 * "sp_user_setting" preference store. Every public setter goes through saveBoolean and every
 * getter through getBoolean, which opens the store on each call. The getters shown here return
 * true for a key that was never saved.
 */
package com.galnera.battery.engine.settings;

import com.galnera.battery.engine.config2.PrefStore;

public class UserSettings {

    public static void setShowHighTempPrompt(boolean show) {
        saveBoolean("key_user_setting_is_show_high_temp_prompt", show);
    }

    public static boolean isShowHighTempPrompt() {
        return getBoolean("key_user_setting_is_show_high_temp_prompt", true);
    }

    public static void setLauncherChargeStatus(boolean show) {
        saveBoolean("key_user_setting_is_launcher_charge_status", show);
    }

    public static boolean isLauncherChargeStatus() {
        return getBoolean("key_user_setting_is_launcher_charge_status", true);
    }

    public static void setShowPowerNewsPaper(boolean show) {
        saveBoolean("key_user_setting_is_show_power_news_paper", show);
    }

    public static boolean isShowPowerNewsPaper() {
        return getBoolean("key_user_setting_is_show_power_news_paper", true);
    }

    public static void setShowChargeLocker(boolean show) {
        saveBoolean("key_user_setting_is_show_charge_locker", show);
    }

    /**
     * The shared write path for every setter here; a key passed directly lands in the same store
     * as the named settings.
     */
    public static void saveBoolean(String key, boolean value) {
        PrefStore pref = PrefStore.getInstance().open("sp_user_setting");
        pref.putBoolean(key, value);
        pref.apply();
    }

    /**
     * Returns defaultValue only when the key was never saved; a saved false is returned as false.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        PrefStore sp = PrefStore.getInstance().open("sp_user_setting");
        return sp.getBoolean(key, defaultValue);
    }
}
