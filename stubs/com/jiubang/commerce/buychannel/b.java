package com.jiubang.commerce.buychannel;

import android.content.Context;

/**
 * Stand-in for the buy-channel SDK's shrunk entry (b.a(context)), which is not served. It hands out
 * the same organic, unconfirmed channel as BuyChannelApi.
 */
public class b {

    private static final com.jiubang.commerce.buychannel.a.c.a_2 CHANNEL =
            new com.jiubang.commerce.buychannel.a.c.a_2();

    private b() {
    }

    public static com.jiubang.commerce.buychannel.a.c.a_2 a(Context context) {
        return CHANNEL;
    }
}
