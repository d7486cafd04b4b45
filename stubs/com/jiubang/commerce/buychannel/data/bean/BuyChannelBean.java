package com.jiubang.commerce.buychannel.data.bean;

/**
 * Stand-in for the buy-channel (attribution) SDK, which is not served. The channel of a user that
 * no attribution has reached: organic, not yet confirmed.
 */
public class BuyChannelBean {

    public static final String CHANNEL_ORGANIC = "organic";
    public static final int USER_TYPE_ORGANIC = 0;
    public static final int CHANNEL_TYPE_ORGANIC = 0;

    public String getBuyChannel() {
        return CHANNEL_ORGANIC;
    }

    public int getUserType() {
        return USER_TYPE_ORGANIC;
    }

    public int getChannelType() {
        return CHANNEL_TYPE_ORGANIC;
    }

    /** No attribution ever arrives here, so the channel is never confirmed. */
    public boolean isChannelConfirmed() {
        return false;
    }

    /** An organic user is no buy user. */
    public boolean isUserBuy() {
        return false;
    }
}
