package com.gau.go.gostaticsdk;

import android.content.Context;
import android.util.Log;

import com.gau.go.gostaticsdk.utiltool.UtilTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's statistics SDK, which is not served. It sends nothing over the network:
 * it keeps, in order, every record it is asked to upload, and hands out a stable GO id.
 */
public class StatisticsManager {

    private static final String TAG = "StatisticsManager";

    private static StatisticsManager sInstance;
    private static String sProduct;
    private static String sChannel;
    private static String sVersion;
    private static String sProvider;

    private final Context context;
    private final List<String> uploaded = new ArrayList<String>();
    private boolean log;

    private StatisticsManager(Context context) {
        this.context = context;
    }

    public static void initBasicInfo(String product, String channel, String version, String provider) {
        sProduct = product;
        sChannel = channel;
        sVersion = version;
        sProvider = provider;
    }

    public static synchronized StatisticsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StatisticsManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public static String getGOID(Context context) {
        return UtilTool.getGOId(context);
    }

    public void enableLog(boolean enable) {
        log = enable;
    }

    /** One record of a module's operation: "moduleId||op||extra". */
    public void uploadStaticData(int moduleId, int op, String extra) {
        keep(moduleId + "||" + op + "||" + extra);
    }

    /** One record already joined by the caller. */
    public void upLoadStaticData(String data) {
        keep(data);
    }

    public void upLoadBasicInfoStaticData(String productId, String goId, boolean first, boolean second,
                                          String channel, boolean third, String subChannel) {
        keep(productId + "||" + goId + "||" + first + "||" + second + "||" + channel + "||" + third
                + "||" + subChannel + "||" + sProduct + "||" + sVersion);
    }

    /** What was asked to be uploaded so far, oldest first. */
    public synchronized List<String> getUploaded() {
        return new ArrayList<String>(uploaded);
    }

    private synchronized void keep(String record) {
        uploaded.add(record);
        if (log) {
            Log.d(TAG, "upload (" + sChannel + ", " + sProvider + "): " + record);
        }
    }
}
