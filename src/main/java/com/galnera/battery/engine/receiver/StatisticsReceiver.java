package com.galnera.battery.engine.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.engine.statistics.GoStatisticsHelper;
import com.galnera.battery.util.ChannelUtils;
import com.galnera.battery.util.ChargeUtils;
import com.galnera.battery.util.LogUtil;
import com.galnera.battery.util.PackageUtils;

public class StatisticsReceiver extends BroadcastReceiver {
    private final boolean enabledA = false;
    private final boolean enabledB = false;
    private String userChannel = null;
    private String extraInfo = "";
    private boolean isNewUser;
    /**
     * These fields belong to this receiver instance only.
     */
    private boolean statsInitialized = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.log("GreenTool", "<StatisticsReceiver> onReceive");
        if (action.equals("com.tool.business.upload.19.statistics")) {
            LogUtil.log("GreenTool", "<StatisticsReceiver> onReceive " + "ACTION_UPLOAD_19_STATISTICS");
            if (!statsInitialized)  {
                statsInitialized = true;
                // checkNewUser clears its stored flag on the first read, so it runs once per
                // instance. A later call would report an existing user.
                isNewUser = checkNewUser();
                userChannel = ChannelUtils.getChannel(context);
            }
            reportStatistics(context);
        }
    }

    private boolean checkNewUser() {
        PrefStore store = PrefStore.getInstance().open("sp_statistics");
        boolean result = store.getBoolean("sp_key_is_new_user", true);
        if (result) {
            store.putBoolean("sp_key_is_new_user", false);
            store.commit();
        }
        return result;
    }

    private void reportStatistics(Context context) {
        String buyChannel = ChargeUtils.getBuyChannel(context);
        String channel = ChannelUtils.getChannel(context);

        String versionName = PackageUtils.getVersionName(context);

        // Three values joined by "||", e.g. "b||c||1.2".
        String ids = buyChannel + "||" + channel + "||" + versionName;
        // The product id 151 is passed as the string "151".
        GoStatisticsHelper.getInstance().uploadBasicInfo(String.valueOf(151), userChannel,
                enabledA,
                enabledB,
                extraInfo, isNewUser, ids);
    }
}
