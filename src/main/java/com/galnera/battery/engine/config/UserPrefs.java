/*
 * Reads and writes the base config's integer settings in the "sp_base_config" store, one key per
 * setting. Each setter opens the store and applies a single int at once. Each getter opens the
 * store afresh and falls back to its own default while the key is absent. Flag getters turn the
 * stored int into a boolean by comparing it with 1, so any other value, including 0 or a negative
 * one, reads as off. PrefStore must have been given a Context before any call, because opening a
 * store goes through it.
 */
package com.galnera.battery.engine.config;

import com.galnera.battery.engine.config2.PrefStore;

/**
 * The base config the server sends (RemoteConfigManager.fetchBaseConfig), kept in the
 * "sp_base_config" store. Until the first answer each getter gives the app's own default.
 */
public class UserPrefs {

    /**
     * These key names are the names stored on disk; renaming one drops the saved value, and its
     * getter returns the default again.
     */
    private static final String KEY_SCAN_INTERVAL = "key_boost_scan_time";
    private static final String KEY_REMARK_GA = "key_remark_ga";
    private static final String KEY_REMARK_COUNTRY = "key_remark_country";
    private static final String KEY_REMARK_TIME = "key_remark_time";
    private static final String KEY_REMARK_STYLE = "key_remark_style";
    private static final String KEY_MEMORY_LEVEL = "key_boost_color_memory_level";
    private static final String KEY_NEW_CLICK = "key_novice_guide_new_click";
    private static final String KEY_ICON_TIME = "key_boost_icon_clean_time";
    private static final String KEY_CPU = "key_cpu_cool";

    private UserPrefs() {

    }

    public static UserPrefs getInstance() {
        return UserPrefsHolder.instance;
    }

    /**
     * Opens a new PrefStore on every call; a value written through one wrapper is seen by the
     * next, since both read the same named SharedPreferences file.
     */
    private PrefStore store() {
        return PrefStore.getInstance().open("sp_base_config");
    }

    /**
     * Writes one int and applies it at once, so a setter never leaves a pending edit behind; apply
     * writes to disk asynchronously.
     */
    private void put(String key, int value) {
        PrefStore store = store();
        store.putInt(key, value);
        store.apply();
    }

    /** boost_scantime: minutes between two automatic scans of the boost tab. */
    public void setScanInterval(int minutes) {
        put(KEY_SCAN_INTERVAL, minutes);
    }

    public int getScanInterval() {
        // Ten minutes until the server sends a value.
        return store().getInt(KEY_SCAN_INTERVAL, 10);
    }

    /** remark_ga1: 1 turns the in-app rating panel on for buy users. */
    public void setGaRatingRemark(int value) {
        put(KEY_REMARK_GA, value);
    }

    public boolean isInAppRateEnabledForBuyUser() {
        // Defaults to 1, so the panel is on before any answer arrives.
        return store().getInt(KEY_REMARK_GA, 1) == 1;
    }

    /** remark_country2: 1 turns the in-app rating panel on for the user's country. */
    public void setCountryRatingRemark(int value) {
        put(KEY_REMARK_COUNTRY, value);
    }

    public boolean isInAppRateEnabledForCountry() {
        return store().getInt(KEY_REMARK_COUNTRY, 1) == 1;
    }

    /** remark_time: every remark_time-th counted moment shows the rating dialog (<= 0: never). */
    public void setRatingRemarkReturnTime(int value) {
        put(KEY_REMARK_TIME, value);
    }

    public int getRatingRemarkReturnTime() {
        // Default 3: the third counted moment shows the dialog.
        return store().getInt(KEY_REMARK_TIME, 3);
    }

    /** remark_style: the moment that counts (1 = back to the main screen, 2 = main screen opens). */
    public void setRatingRemarkStyle(int value) {
        put(KEY_REMARK_STYLE, value);
    }

    public int getRatingRemarkStyle() {
        return store().getInt(KEY_REMARK_STYLE, 1);
    }

    /** boost_color: the memory level (percent) above which the boost tab changes colour. */
    public void setBgChangeMemoryLevel(int level) {
        put(KEY_MEMORY_LEVEL, level);
    }

    public int getBgChangeMemoryLevel() {
        return store().getInt(KEY_MEMORY_LEVEL, 70);
    }

    /** new_click: 1 lets a click on the guide's animation area leave the guide. */
    public void setNoviceGuideAnimAreaClick(int value) {
        put(KEY_NEW_CLICK, value);
    }

    public boolean isNoviceGuideAnimAreaClick() {
        return store().getInt(KEY_NEW_CLICK, 1) == 1;
    }

    /** icon_time */
    public void setBoostIconCleanInterval(int value) {
        put(KEY_ICON_TIME, value);
    }

    /** cpu: 1 turns the CPU cool-down notification and card on; -1 (not configured) and 0 leave them off. */
    public void setCpuCoolEnabled(int value) {
        put(KEY_CPU, value);
    }

    /**
     * The -1 default keeps the feature off until the server sends 1.
     */
    public boolean isCpuCoolEnabled() {
        return store().getInt(KEY_CPU, -1) == 1;
    }

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialisation makes that lazy creation thread-safe.
     */
    private static class UserPrefsHolder {
        private static final UserPrefs instance = new UserPrefs();
    }
}
