/*
 * Answers whether the user is a buy user by delegating to the buy-channel SDK call; it holds no
 * state and can't be instantiated.
 */
package com.galnera.battery.util;

import android.content.Context;

/**
 * Where the user came from, as the buy-channel SDK tells it.
 */
public class UserSourceUtils {

    private UserSourceUtils() {
    }

    /** True for a user brought by a paid campaign (the SDK's buy-user check). */
    public static boolean isBuyUser(Context context) {
        return com.jiubang.commerce.buychannel.b.a(context).b();
    }
}
