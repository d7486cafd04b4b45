/*
 * Derives the user's country from the SIM or the default locale, and the language from the
 * resources' configured locale.
 */
package com.galnera.battery.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Country and language of the user.
 */
public class AppUtils {

    /** The SIM's country code (lower case, e.g. "us"), else the locale's country. */
    public static String getCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony service can be absent, and a device without a SIM reports an empty code;
        // both cases fall back to the locale.
        String country = tm == null ? null : tm.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Example: with no SIM and a default locale of en_GB, the result is "gb". Lowercasing
        // under Locale.US keeps the result the same whatever the default locale is.
        return country == null ? "" : country.toLowerCase(Locale.US);
    }

    /** The language code of the configured locale, e.g. "en". */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }
}
