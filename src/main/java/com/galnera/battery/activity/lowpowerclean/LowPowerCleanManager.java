/*
 * Stores one boolean in UserSettings under KEY_ENABLED. LowPowerCleaner reads it on every
 * low-battery broadcast, so a change takes effect at the next broadcast without registering again.
 */
package com.galnera.battery.activity.lowpowerclean;

import com.galnera.battery.engine.settings.UserSettings;

/**
 * The low-power clean switch of the settings screen, kept with the other user settings (on
 * until turned off).
 */
public class LowPowerCleanManager {

    private static final String KEY_ENABLED = "key_user_setting_is_low_power_clean";
    private static final LowPowerCleanManager instance = new LowPowerCleanManager();

    public static LowPowerCleanManager getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return UserSettings.getBoolean(KEY_ENABLED, true);
    }

    public void setEnabled(boolean enabled) {
        UserSettings.saveBoolean(KEY_ENABLED, enabled);
    }
}
