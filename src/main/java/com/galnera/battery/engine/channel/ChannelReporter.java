/*
 * Single-instance enum; report reads the channel with the application context, logs it, and leaves
 * the request and the storing of its answer to RemoteConfigManager.
 */
package com.galnera.battery.engine.channel;

import com.galnera.battery.activity.BlueBatteryApplication;
import com.galnera.battery.engine.network.RemoteConfigManager;
import com.galnera.battery.util.LogUtil;
import com.jiubang.commerce.buychannel.BuyChannelApi;

/**
 * Sends the user's buy channel to the user-type service; the answer (the buy-channel type) is
 * stored through ChannelUtils.setBuyChannelType.
 */
public enum ChannelReporter {
    INSTANCE;

    public void report() {
        String buyChannel = BuyChannelApi.getBuyChannelBean(BlueBatteryApplication.getAppContext()).getBuyChannel();
        LogUtil.debug("GreenTool", "report buy channel: " + buyChannel);
        RemoteConfigManager.getInstance().fetchBuyChannelType(buyChannel);
    }
}
