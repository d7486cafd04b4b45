package com.jiubang.commerce.buychannel.a.c;

import com.jiubang.commerce.buychannel.data.bean.BuyChannelBean;

/**
 * Stand-in for the buy-channel SDK's shrunk channel bean, which is not served: b() is the buy-user
 * check, c() the user type, f() the buy channel.
 */
public class a_2 extends BuyChannelBean {

    public boolean b() {
        return isUserBuy();
    }

    public int c() {
        return getUserType();
    }

    public String f() {
        return getBuyChannel();
    }
}
