/*
 * The static fields hold defaults until init runs: density 1 and sizes 0. A dpToPx call made
 * before init therefore treats 1 dp as 1 pixel.
 */
package com.galnera.battery.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp-to-pixel conversion, read once from the display at start.
 */
public class DimenUtils {

    public static float density = 1f;
    public static int screenWidth;
    public static int screenHeight;
    /** Screen height in dp. */
    public static int screenHeightDp;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Example: a height of 1920 px at density 3 gives 640 dp.
        screenHeightDp = (int) (screenHeight / density);
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. Example: 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5.
        return (int) (dp * density + 0.5f);
    }
}
