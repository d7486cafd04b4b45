/*
 * Ties the database to an owner's lifetime: creating an instance calls the provider's static init,
 * and release calls its static close. Both act on the provider's static state, so any instance's
 * release closes the database for all.
 */
package com.galnera.battery.engine.manager;

import android.content.Context;

import com.galnera.battery.engine.provider.BatteryBoosterProvider;

/**
 * Holds the app's local database open while DataService lives: the constructor opens
 * BatteryBooster.db at once, release closes it (the provider reopens it on its next access).
 */
public class LocalDataManager {

    public LocalDataManager(Context context) {
        BatteryBoosterProvider.initDatabase(context);
    }

    public void release() {
        BatteryBoosterProvider.closeDatabase();
    }
}
