/*
 * Wraps a statistics SDK and reports app events through it. init registers product, channel and
 * version info and keeps the manager in a static field that the instance upload methods use. Other
 * methods forward module and operation codes, ad events, or a report built from "||"-separated
 * fields. scheduleUploadAlarm sets a repeating alarm whose action is the same string that
 * sendUpload19Broadcast broadcasts.
 */
package com.galnera.battery.engine.statistics;

import android.content.Context;
import android.content.Intent;
import android.text.format.Time;
import android.util.Log;

import com.galnera.battery.activity.BlueBatteryApplication;
import com.galnera.battery.util.AppUtils;
import com.galnera.battery.util.ChannelUtils;
import com.galnera.battery.util.ChargeUtils;
import com.galnera.battery.util.LogUtil;
import com.galnera.battery.util.PackageUtils;
import com.galnera.battery.engine.alarm.AlarmScheduler;
import com.galnera.battery.entity.model.CommonStatisticsBean;
import com.gau.go.gostaticsdk.StatisticsManager;
import com.gau.go.gostaticsdk.utiltool.UtilTool;
import com.jiubang.commerce.ad.a.b;

public class GoStatisticsHelper {

    /**
     * Set only by init, so it stays null until init has run.
     */
    private static StatisticsManager statisticsManager;

    private static boolean initialized = false;

    private GoStatisticsHelper() {
    }

    private static class SingletonHolder {
        private static final GoStatisticsHelper INSTANCE = new GoStatisticsHelper();
    }

    public static GoStatisticsHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static void init(Context context) {
        String channel = ChannelUtils.getChannel(context);
        // The provider authority is the same product string used as the first argument, with
        // ".staticsdkprovider" added.
        String provider = "com.tool.business" + ".staticsdkprovider";

        StatisticsManager.initBasicInfo("com.tool.business", channel, PackageUtils.getVersionName(context), provider);

        statisticsManager = StatisticsManager.getInstance(context);
        if (LogUtil.isDebug()) {
            statisticsManager.enableLog(true);
        }

        // Set after the manager is obtained; isInitialized reports it.
        initialized = true;
        Log.d("GoStatDebug","fuck aaaa");
        Log.d("GoStatDebug","go id = " + StatisticsManager.getGOID(context));
    }

    public static boolean isInitialized() {
        return initialized;
    }


    public void uploadStaticData(int moduleId, int op, String extra) {
        // Before init this call does nothing and drops the data.
        if (statisticsManager != null) {
            statisticsManager.uploadStaticData(moduleId, op, extra);
        }
    }

    public void scheduleUploadAlarm() {
        // 8 * 60 * 60 * 1000 is 28,800,000 ms, so the first alarm fires eight hours from now and
        // then repeats every eight hours.
        long firstTime = System.currentTimeMillis() + 8 * 60 * 60 * 1000;
        AlarmScheduler.scheduleRepeating(BlueBatteryApplication.getAppContext(), 1, firstTime, 8 * 60 * 60 * 1000, "com.tool.business.upload.19.statistics");
    }

    public void sendUpload19Broadcast(Context context) {
        LogUtil.d("GreenTool", "<sendUpload19Broadcast>");
        Intent intent = new Intent("com.tool.business.upload.19.statistics");
        context.sendBroadcast(intent);
    }

    public void uploadCommonStatistics(CommonStatisticsBean bean) {
        // The bean's toString output is the payload sent.
        uploadStaticData(101, 692, bean.toString());
    }


    /**
     * Requires init first, because the manager is used here without a null check.
     */
    public void uploadBasicInfo(String productId, String goId, boolean firstFlag, boolean secondFlag, String channel, boolean thirdFlag, String subChannel) {
        statisticsManager.upLoadBasicInfoStaticData(productId, goId, firstFlag, secondFlag, channel, thirdFlag, subChannel);
    }

    /**
     * Only the first element of the ad view list is reported. The list must be non-empty, or get(0)
     * throws.
     */
    public static void uploadAdClickStatistics(b info) {
        LogUtil.d("GreenTool", "uploadAdClickStatistics");
        if (info != null && info.d() != null) {
            if (info.d().getAdViewList() != null) {
                LogUtil.d("GreenTool", "uploadAdClickStatistics start upload");
                com.jiubang.commerce.ad.a_2.a(BlueBatteryApplication.getAppContext(), info.h(), info.d().getAdViewList().get(0), "");
            }
        }
    }

    /**
     * Has the same null checks as uploadAdClickStatistics and also passes only the first ad view,
     * so the same non-empty list requirement applies.
     */
    public static void uploadAdStatistics(b info) {
        if (info != null && info.d() != null) {
            if (info.d().getAdViewList() != null) {
                com.jiubang.commerce.ad.a_2.b(BlueBatteryApplication.getAppContext(), info.h(), info.d().getAdViewList().get(0), "");
            }
        }
    }

    /**
     * 上报统计数据
     */
    public static void uploadReport(Context context) {
        // Gets the manager from StatisticsManager.getInstance directly rather than from the static
        // field.
        String reportString = buildReportString(context);
        StatisticsManager.getInstance(context).upLoadStaticData(reportString);
    }

    /**
     * 拼接上报数据，各字段以"||"分隔
     */
    private static String buildReportString(Context context) {
        if (context == null) {
            return null;
        }
        // Every field is followed by "||", so the string ends with a separator. It starts as
        // "103||<product id>||<go id>||0||".
        StringBuffer buffer = new StringBuffer();
        buffer.append(103).append("||");
        // 产品名
        buffer.append(ChargeUtils.getProductId(context)).append("||");
        // go ID
        buffer.append(UtilTool.getGOId(context)).append("||");
        buffer.append("0").append("||");
        // current time
        Time time = new Time();
        time.setToNow();
        // Local time in year-month-day hour:minute:second form.
        buffer.append(time.format("%Y-%m-%d %H:%M:%S")).append("||");
        buffer.append(ChargeUtils.getBuildNumber(context)).append("||");
        // install channel
        buffer.append(ChannelUtils.getChannel(context)).append("||");
        buffer.append(PackageUtils.getVersionCode(context)).append("||");
        // language
        buffer.append(AppUtils.getLanguage(context)).append("||");
        buffer.append(ChargeUtils.getInstallSource(context)).append("||");

        buffer.append(0).append("||");

        // The empty fields are kept so that each later field stays in its fixed position in the
        // sequence.
        buffer.append("").append("||");
        buffer.append("").append("||");
        buffer.append("").append("||");
        buffer.append(584).append("||");
        buffer.append("").append("||");
        buffer.append("force_install").append("||");// 安装模式
        buffer.append(1).append("||");
        // Adds 151 with empty strings on both sides, so this field holds just "151".
        buffer.append("").append(151).append("").append("||");
        buffer.append("").append("||");
        buffer.append("").append("||");
        buffer.append("").append("||");
        buffer.append("").append("||");

        return buffer.toString();
    }


}
