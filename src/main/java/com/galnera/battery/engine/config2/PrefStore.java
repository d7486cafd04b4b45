/*
 * Wraps named SharedPreferences files. The static instance has no file of its own and serves as
 * the entry point: init stores a Context, and open then returns a fresh wrapper bound to the named
 * file. Reads go straight to SharedPreferences. Put and remove calls collect in one Editor,
 * created on first use and kept by that wrapper until commit or apply sends them.
 */
package com.galnera.battery.engine.config2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * The app's key-value stores. getInstance() is the registry; open(name) gives the store of that
 * file, whose getters and editors work over SharedPreferences.
 */
public class PrefStore {

    /**
     * Bound to no file, so callers use it only for init and open.
     */
    private static final PrefStore sInstance = new PrefStore(null);
    /**
     * Shared by every wrapper; open reads it, so init must run first.
     */
    private static Context sContext;

    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private PrefStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PrefStore getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // Prefers the application Context, so a stored Activity is not held for the life of the
        // process.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public PrefStore open(String name) {
        return new PrefStore(sContext.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * Created on first use and then reused, so several puts accumulate in one batch.
     */
    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public Set<String> getStringSet(String key, Set<String> def) {
        return prefs.getStringSet(key, def);
    }

    public void putBoolean(String key, boolean value) {
        edit().putBoolean(key, value);
    }

    public void putInt(String key, int value) {
        edit().putInt(key, value);
    }

    public void putLong(String key, long value) {
        edit().putLong(key, value);
    }

    public void putString(String key, String value) {
        edit().putString(key, value);
    }

    public void putStringSet(String key, Set<String> value) {
        edit().putStringSet(key, value);
    }

    public void remove(String key) {
        edit().remove(key);
    }

    public boolean commit() {
        // Returns true when nothing was edited; otherwise writes synchronously and returns the
        // platform's success flag. The editor stays set, so later puts reuse it.
        return editor == null || edit().commit();
    }

    public void apply() {
        // Queues the write to disk asynchronously; with no pending edits there is nothing to send.
        if (editor != null) {
            editor.apply();
        }
    }
}
