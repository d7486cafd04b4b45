/*
 * Creates and serves BatteryBooster.db's tables for the provider. onCreate builds the setting
 * table, whose name column is unique, and three more name/value tables without that constraint.
 * onUpgrade only reruns onCreate, and its IF NOT EXISTS leaves existing tables and rows untouched.
 * A version bump therefore adds missing tables but never changes an existing schema. The query,
 * insert, delete and update wrappers pass straight through: reads go to the readable database and
 * writes to the writable one, which SQLiteOpenHelper opens on first use.
 */
package com.galnera.battery.engine.config2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens BatteryBooster.db for BatteryBoosterProvider. The setting table holds one row per key
 * (see SettingTable). Table names come from the provider's URI match; values and selections
 * are passed as arguments to the SQLiteDatabase calls.
 */
public class BoosterDbHelper extends SQLiteOpenHelper {

    public static final String TABLE_SETTING = "setting";
    public static final String COLUMN_KEY = "name";
    public static final String COLUMN_VALUE = "value";

    public BoosterDbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE NOT NULL on name means a second insert of the same key fails, so insert returns
        // -1 and callers must update instead.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SETTING + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_KEY + " TEXT UNIQUE NOT NULL, " + COLUMN_VALUE + " TEXT)");
        // The provider's other tables: rows of a name and a value, no reader in the app yet.
        for (String table : new String[]{"switcher_level_per_min", "switch_time_level", "charging_time"}) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_KEY + " TEXT, " + COLUMN_VALUE + " TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No data migration: only tables that do not exist yet are created.
        onCreate(db);
    }

    public Cursor query(String table, String[] projection, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return getReadableDatabase().query(table, projection, selection, selectionArgs, groupBy, having,
                orderBy, limit);
    }

    /**
     * Returns the new row id, or -1 when the row could not be inserted.
     */
    public long insert(String table, ContentValues values) {
        // With a null nullColumnHack, an empty ContentValues makes the insert fail rather than add
        // a row of nulls.
        return getWritableDatabase().insert(table, null, values);
    }

    public int delete(String table, String selection, String[] selectionArgs) {
        return getWritableDatabase().delete(table, selection, selectionArgs);
    }

    public int update(String table, ContentValues values, String selection, String[] selectionArgs) {
        return getWritableDatabase().update(table, values, selection, selectionArgs);
    }
}
