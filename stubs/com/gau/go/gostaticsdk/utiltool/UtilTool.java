package com.gau.go.gostaticsdk.utiltool;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the statistics SDK's tool class, which is not served. The GO id is made once per
 * install (a random id, no hardware id) and kept, so every call answers the same id.
 */
public class UtilTool {

    private static final String PREFS = "gostaticsdk";
    private static final String KEY_GO_ID = "go_id";

    private UtilTool() {
    }

    public static synchronized String getGOId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_GO_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_GO_ID, id).commit();
        }
        return id;
    }
}
