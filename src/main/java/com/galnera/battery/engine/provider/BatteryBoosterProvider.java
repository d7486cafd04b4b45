package com.galnera.battery.engine.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.galnera.battery.engine.config2.BoosterDbHelper;

/**
 * Maps content URIs onto four tables of BatteryBooster.db. The table name comes from the URI
 * match, never from caller input.
 */
public class BatteryBoosterProvider extends ContentProvider {

    private static final Uri BASE_URI = Uri.parse("content://com.tool.business.provider.BatteryBoosterProvider/");
    //用于和数据库中的表格名对应
    public static final Uri SETTING_URI = Uri
            .parse(BASE_URI.toString() + "setting");
    public static final Uri SWITCHER_LEVEL_URI = Uri
            .parse(BASE_URI.toString() + "switcher_level_per_min");
    public static final Uri SWITCH_TIME_URI = Uri
            .parse(BASE_URI.toString() + "switch_time_level");
    public static final Uri CHARGING_TIME_URI = Uri
            .parse(BASE_URI.toString() + "charging_time");


    /**
     * Static so the static closeDatabase and initDatabase share the helper that onCreate sets.
     * Volatile so a helper swapped in by initDatabase is seen by other threads.
     */
    private static volatile BoosterDbHelper dbHelper;

    /**
     * These codes are only UriMatcher labels. They must stay distinct and differ from NO_MATCH.
     */
    private static final int SETTING = 5;
    private static final int SWITCH_LEVEL = 14;
    private static final int SWITCH_TIME_LEVEL = 13;
    private static final int CHARGING_TIME = 18;

    private static final String AUTHORITY = "com.tool.business.provider.BatteryBoosterProvider";

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // One path per table. Any other URI matches NO_MATCH: query and insert return null, and
        // delete and update return 0.
        uriMatcher.addURI(AUTHORITY, "setting", SETTING);
        uriMatcher.addURI(AUTHORITY, "switcher_level_per_min", SWITCH_LEVEL);
        uriMatcher.addURI(AUTHORITY, "switch_time_level", SWITCH_TIME_LEVEL);
        uriMatcher.addURI(AUTHORITY, "charging_time", CHARGING_TIME);
    }

    @Override
    public boolean onCreate() {
        // Keep a helper already made by initDatabase rather than creating a second one.
        if (dbHelper == null) {
            dbHelper = new BoosterDbHelper(getContext(), "BatteryBooster.db", 1);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = null;

        if (uri != null) {
            String table = "";
            switch (uriMatcher.match(uri)) {
                case SETTING:
                    table = "setting";
                    break;
                case SWITCH_LEVEL:
                    table = "switcher_level_per_min";
                    break;
                case SWITCH_TIME_LEVEL:
                    table = "switch_time_level";
                    break;
                case CHARGING_TIME:
                    table = "charging_time";
                    break;
                default:
                    break;
            }

            // An unmatched URI leaves table empty, so the caller gets a null cursor rather than an
            // exception.
            if (!TextUtils.isEmpty(table)) {
                cursor = dbHelper.query(table, projection, selection, selectionArgs, null, null, sortOrder, null);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri resultUri = null;
        if (uri != null) {
            String table = null;
            switch (uriMatcher.match(uri)) {
                case SETTING:
                    table = "setting";
                    break;
                case SWITCH_LEVEL:
                    table = "switcher_level_per_min";
                    break;
                case SWITCH_TIME_LEVEL:
                    table = "switch_time_level";
                    break;
                case CHARGING_TIME:
                    table = "charging_time";
                    break;
                default:
                    break;
            }

            if (!TextUtils.isEmpty(table)) {
                long id = dbHelper.insert(table, values);
                // A non-positive id counts as failure and leaves the result null. Id 7 on
                // .../setting gives .../setting/7.
                if (id > 0) {
                    resultUri = ContentUris.withAppendedId(uri, id);
                }
            }
            // Observers are notified even when nothing was inserted.
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return resultUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int result = 0;
        if (uri != null) {
            switch (uriMatcher.match(uri)) {
                case SETTING:
                    result = dbHelper.delete("setting", selection, selectionArgs);
                    break;
                case SWITCH_LEVEL:
                    result = dbHelper.delete("switcher_level_per_min", selection, selectionArgs);
                    break;
                case SWITCH_TIME_LEVEL:
                    result = dbHelper.delete("switch_time_level", selection, selectionArgs);
                    break;
                case CHARGING_TIME:
                    result = dbHelper.delete("charging_time", selection, selectionArgs);
                    break;
                default:
                    break;
            }
            // Notifies even when no row was deleted.
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int result = 0;
        if (uri != null) {
            switch (uriMatcher.match(uri)) {
                case SETTING:
                    result = dbHelper.update("setting", values, selection, selectionArgs);
                    break;
                case SWITCH_LEVEL:
                    result = dbHelper.update("switcher_level_per_min", values, selection, selectionArgs);
                    break;
                case SWITCH_TIME_LEVEL:
                    result = dbHelper.update("switch_time_level", values, selection, selectionArgs);
                    break;
                case CHARGING_TIME:
                    result = dbHelper.update("charging_time", values, selection, selectionArgs);
                    break;
                default:
                    break;
            }
            // Notification does not depend on how many rows changed.
            Context context = getContext();
            if (context != null) {
                ContentResolver resolver = context.getContentResolver();
                if (resolver != null) {
                    resolver.notifyChange(uri, null);
                }
            }
        }
        return result;
    }

    /**
     * Returns false only if getting or closing the database throws. With no helper it returns
     * true.
     */
    public static boolean closeDatabase() {
        boolean result = true;
        if (dbHelper != null) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Replaces the shared helper and opens the database at once instead of on first access.
     */
    public static void initDatabase(Context context) {
        dbHelper = new BoosterDbHelper(context, "BatteryBooster.db", 1);
        dbHelper.getReadableDatabase();
    }
}
