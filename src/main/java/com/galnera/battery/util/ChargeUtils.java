/*
 * Static helpers that read device facts from Build, the package manager, external storage state
 * and, through reflection, the platform's power profile.
 */
package com.galnera.battery.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

/**
 * Device and install facts for statistics and the junk scan.
 */
public class ChargeUtils {

    /**
     * External storage is mounted and writable (read when the class loads).
     */
    public static boolean sdCardAccessible =
            Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

    /**
     * Other apps' Android/data folders can be read: true below Android 11, where scoped storage
     * closes them.
     */
    public static boolean otherAppsDataReadable = Build.VERSION.SDK_INT < Build.VERSION_CODES.R;

    private static final int PRODUCT_ID = 151;

    public static int getProductId(Context context) {
        // Returns 151 whatever context is given.
        return PRODUCT_ID;
    }

    /**
     * The system's build number, as Settings shows it.
     */
    public static String getBuildNumber(Context context) {
        return Build.DISPLAY;
    }

    /**
     * 1 when the app was installed from Google Play, 0 otherwise.
     */
    public static int getInstallSource(Context context) {
        try {
            String installer = context.getPackageManager()
                    .getInstallerPackageName(context.getPackageName());
            return "com.android.vending".equals(installer) ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getBuyChannel(Context context) {
        // The result comes straight from the library call, with no fallback applied here.
        return com.jiubang.commerce.buychannel.b.a(context).f();
    }

    /**
     * The battery's design capacity in mAh from the platform's power profile; 0 when unknown.
     * The profile answers 1000 when the device names no capacity.
     */
    public static int getTotalCapacity(Context context) {
        try {
            // PowerProfile is a hidden platform class. Any failure, such as the class being
            // missing, the constructor or method being blocked, or a non-Double result, ends in
            // the catch and gives 0.
            Class<?> profileClass = Class.forName("com.android.internal.os.PowerProfile");
            Object profile = profileClass.getConstructor(Context.class).newInstance(context);
            double capacity = (Double) profileClass.getMethod("getBatteryCapacity").invoke(profile);
            // The cast truncates, so 2999.9 mAh becomes 2999.
            return (int) capacity;
        } catch (Exception e) {
            return 0;
        }
    }
}
