package com.jiubang.commerce.buychannel;

import android.content.Context;

import com.jiubang.commerce.buychannel.data.bean.BuyChannelBean;

/**
 * Stand-in for the buy-channel (attribution) SDK, which is not served: every user is organic and
 * the channel is not yet confirmed.
 */
public class BuyChannelApi {

    private BuyChannelApi() {
    }

    public static BuyChannelBean getBuyChannelBean(Context context) {
        return b.a(context);
    }
}
