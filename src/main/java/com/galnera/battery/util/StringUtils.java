/*
 * Static text helpers for views that can't be instantiated; the one helper trims text and turns
 * null into empty text.
 */
package com.galnera.battery.util;

/**
 * Text helpers for views.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * The text to show for a value that may be null: null shows as empty, other text trimmed.
     */
    public static String toDisplayText(String text) {
        return text == null ? "" : text.trim();
    }
}
