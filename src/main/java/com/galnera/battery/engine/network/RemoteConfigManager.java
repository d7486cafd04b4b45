/*
 * Pulls remote settings and saves them locally. The A/B test client's answer fills notification
 * and ad values in ServerControlConfig and may set the ABTest user type; the base configuration
 * endpoint fills UserPrefs; and the user-type endpoint sets the buy-channel type through
 * ChannelUtils. The HTTP calls share one JsonRequester that only init creates, so init must run
 * before requestVersions, fetchBaseConfig or fetchBuyChannelType. Every host goes through host, so
 * one system property can point all three HTTP endpoints at another server. Results arrive
 * asynchronously, and HTTP errors change nothing stored here.
 */
package com.galnera.battery.engine.network;

import android.content.Context;
import android.util.Base64;

import com.android.volley.VolleyError;
import com.galnera.battery.activity.BlueBatteryApplication;
import com.galnera.battery.util.AppUtils;
import com.galnera.battery.util.ChannelUtils;
import com.galnera.battery.util.LogUtil;
import com.galnera.battery.util.PackageUtils;
import com.galnera.battery.engine.abtest.ABTest;
import com.galnera.battery.engine.config.UserPrefs;
import com.galnera.battery.engine.config2.ServerControlConfig;
import com.galnera.battery.engine.user.UserInstallTracker;
import com.galnera.battery.entity.model.ABTestResponse;
import com.galnera.battery.entity.model.BaseConfigClientParam;
import com.galnera.battery.entity.model.BaseConfigResponse;
import com.galnera.battery.entity.model.BuyChannelTypeResponse;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class RemoteConfigManager {

    /**
     * Null until init runs; each HTTP request method uses it without a check.
     */
    private JsonRequester requester;

    private RemoteConfigManager() {

    }

    public static RemoteConfigManager getInstance() {
        return RemoteConfigManagerHolder.instance;
    }


    /**
     * JsonRequester.init accepts only an Application context or null, so passing an Activity here
     * throws IllegalArgumentException.
     */
    public void init(Context context) {
        requester = new JsonRequester();
        requester.init(context);
    }

    /**
     * The config server's base URL when the system property battery.config.server is set (for
     * example http://127.0.0.1:8700), otherwise the given host of the code.
     */
    static String host(String defaultHost) {
        // An empty property value is treated the same as an absent one.
        String server = System.getProperty("battery.config.server");
        return server == null || server.isEmpty() ? defaultHost : server;
    }

    /**
     * Builds a GET URL with product id 1394, channel, version code, upper-cased country, language
     * and Android ID, then hands the parsed JSON, or JsonRequester's error code, straight to the
     * caller's callback.
     */
    public void requestVersions(Context context,ResponseCallback callback) {

        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(host("http://version.api.vendor.example")).append("/api/v1/product/versions?");
        urlBuffer.append("product_id").append("=").append(1394);
        urlBuffer.append("&").append("channel").append("=").
                append(ChannelUtils.getChannel(context));
        urlBuffer.append("&").append("version_number").append("=").
                append(PackageUtils.getVersionCode(context));
        urlBuffer.append("&").append("country").append("=").
                append(AppUtils.getCountry(context).toUpperCase());
        urlBuffer.append("&").append("lang").append("=")
                .append(AppUtils.getLanguage(context));
        urlBuffer.append("&").append("aid").append("=")
                .append(PackageUtils.getAndroidId(context));

        requester.requestJson(urlBuffer.toString(), callback);

    }

    public void fetchABTest(Context context) {

        String userBuyChannel = com.jiubang.commerce.buychannel.b.a(context).f();
        // The ids 109, 110 and 111 in the int array match the Infos109, Infos110 and Infos111
        // sections read back in the callback below.
        com.gomo.abtestcenter.a_2 abTestRequest = new com.gomo.abtestcenter.a_2.a_3()
                .a(new int[]{109, 110, 111})
                .a(Integer.valueOf(ChannelUtils.getChannelId(context))) // 渠道号
                .b(151) // 产品ID
                .c(PackageUtils.getVersionName(BlueBatteryApplication.getAppContext())) // 版本号
                .a(Locale.getDefault().getCountry()) // 国家信息
                .b(userBuyChannel) // 触点
                .a(com.gomo.abtestcenter.a_2.a_3.a_4.MAIN_PACKAGE) // 包识别方式
                .d(UserInstallTracker.getInstance().getInstalledDays()) // 安装天数
                .e(ABTest.getInstance().isTestUser("w") ? 1 : 2)
                .c(PackageUtils.getAndroidId(BlueBatteryApplication.getAppContext()))
                .a(BlueBatteryApplication.getAppContext()); // Application的上下文对象

        try {
            // Only the single-String overload does any work; the other three overloads are empty,
            // so those outcomes change no stored value.
            abTestRequest.a(new com.gomo.abtestcenter.a_2.b() {
                @Override
                public void a(String abTestData) {

                    LogUtil.debug("GreenTool", "<getABTestData> response = " + abTestData);
                    Gson gson = new Gson();
                    // The whole answer is parsed once and read in three sections, in the order
                    // notifications, user type, then ads.
                    ABTestResponse abTestResponse = gson.fromJson(abTestData, ABTestResponse.class);

                    //处理通知的接口的配置
                    List<ABTestResponse.Datas.Infos109.Cfgs> cfgsList109 = abTestResponse.getDatas().getInfos109().getCfgs();
                    if (cfgsList109 != null && cfgsList109.size() > 0) {
                        for (ABTestResponse.Datas.Infos109.Cfgs cfg : abTestResponse.getDatas().getInfos109().getCfgs()) {
                            int notifyType = cfg.getType();
                            // Keys carry the notification type as a suffix. For type 2, the switch
                            // goes to key_notification_switch_2, showLimit to
                            // key_notification_limit_2, showSplit to key_notification_split_2 and
                            // sFlag to key_noti_max_count_prefix_2, each written and applied
                            // separately.
                            String KEY_NOTI_SWITCH = "key_notification_switch_" + notifyType;
                            String KEY_NOTI_INTERVAL = "key_notification_split_" + notifyType;
                            String KEY_NOTI_DISMISS_TIME_LIMIT = "key_notification_limit_" + notifyType;
                            String KEY_NOTI_MAX_PREFIX = "key_noti_max_count_prefix_" + notifyType;
                            ServerControlConfig.getInstance().putInt(KEY_NOTI_SWITCH, Integer.valueOf(cfg.getOpenSwitch()));
                            ServerControlConfig.getInstance().putInt(KEY_NOTI_DISMISS_TIME_LIMIT, cfg.getShowLimit());
                            ServerControlConfig.getInstance().putInt(KEY_NOTI_INTERVAL, cfg.getShowSplit());
                            ServerControlConfig.getInstance().putInt(KEY_NOTI_MAX_PREFIX, cfg.getSFlag());
                        }
                    }

                    //处理用户类型实验的配置
                    List<ABTestResponse.Datas.Infos110.Cfgs> cfgsList110 = abTestResponse.getDatas().getInfos110().getCfgs();
                    if (cfgsList110 != null && cfgsList110.size() > 0) {
                        // Only the first config of this section is used; any further entries are
                        // ignored.
                        ABTestResponse.Datas.Infos110.Cfgs cfg = cfgsList110.get(0);
                        com.gomo.abtestcenter.a_2.a(BlueBatteryApplication.getAppContext(), 151, 110,
                                abTestResponse.getDatas().getInfos110().getAbtestId(), abTestResponse.getDatas().getInfos110().getFilterId());

                        int scheme = Integer.parseInt(cfg.getScheme());
                        // The stored user type changes only when ABTest.isTestUser("n") holds or
                        // the force flag is the string "1". Scheme 1 gives "a" and every other
                        // scheme gives "b", so scheme 2 with force "1" sets "b" whatever the
                        // current type.
                        if(ABTest.getInstance().isTestUser("n") || cfg.getForce().equals("1")) {
                            if (scheme == 1) {
                                ABTest.getInstance().setUserType("a");
                            } else {
                                ABTest.getInstance().setUserType("b");
                            }
                        }
                    }

                    //处理广告的接口的配置
                    List<ABTestResponse.Datas.Infos111.Cfgs> cfgsList111 = abTestResponse.getDatas().getInfos111().getCfgs();
                    // A missing ad list ends the callback early; since this is the last section,
                    // nothing else is skipped.
                    if (cfgsList111 == null) {
                        return;
                    }
                    for(ABTestResponse.Datas.Infos111.Cfgs cfg : cfgsList111) {  //多个广告位
                        // Each ad position gets eleven keys suffixed with its number; position 4,
                        // for example, writes key_ad_switch_4, key_ad_rate_4 and so on. A later
                        // entry with the same position overwrites the earlier one.
                        int adPosition = Integer.valueOf(cfg.getAdPosition());  //广告位标识
                        String KEY_AD_SWITCH = "key_ad_switch_" + adPosition;
                        String KEY_AD_RATE = "key_ad_rate_" + adPosition;
                        String KEY_AD_TIME_SPLIT = "key_ad_time_split_" + adPosition;
                        String KEY_AD_FIRST_MONITOR_TIME = "key_ad_first_monitor_time_" + adPosition;
                        String KEY_AD_START_TIME1 = "key_ad_start_time_1_" + adPosition;
                        String KEY_AD_START_TIME2 = "key_ad_start_time_2_" + adPosition;
                        String KEY_AD_END_TIME1 = "key_ad_end_time_1_" + adPosition;
                        String KEY_AD_END_TIME2 = "key_ad_end_time_2_" + adPosition;
                        String KEY_AD_CLICKAREA = "key_ad_click_area_" + adPosition;
                        String KEY_FB_AD_SHOW_STYLE = "key_fb_ad_show_style_" + adPosition;
                        String KEY_ADMOB_AD_SHOW_STYLE = "key_admob_ad_show_style_" + adPosition;

                        // Every putInt applies on its own, so the eleven values of a position are
                        // persisted as eleven separate writes rather than one batch.
                        ServerControlConfig.getInstance().putInt(KEY_AD_SWITCH, Integer.valueOf(cfg.getAdSwitch()));
                        ServerControlConfig.getInstance().putInt(KEY_AD_RATE, cfg.getAdRate());
                        ServerControlConfig.getInstance().putInt(KEY_AD_TIME_SPLIT, cfg.getAdTimeSplit());
                        ServerControlConfig.getInstance().putInt(KEY_AD_FIRST_MONITOR_TIME, cfg.getAdFirstMonitorTime());
                        ServerControlConfig.getInstance().putInt(KEY_AD_START_TIME1, cfg.getAdTimeStart1());
                        ServerControlConfig.getInstance().putInt(KEY_AD_START_TIME2, cfg.getAdTimeStart2());
                        ServerControlConfig.getInstance().putInt(KEY_AD_END_TIME1, cfg.getAdTimeEnd1());
                        ServerControlConfig.getInstance().putInt(KEY_AD_END_TIME2, cfg.getAdTimeEnd2());
                        ServerControlConfig.getInstance().putInt(KEY_AD_CLICKAREA, cfg.getClickArea());
                        ServerControlConfig.getInstance().putInt(KEY_FB_AD_SHOW_STYLE, cfg.getFbAdShowStyle());
                        ServerControlConfig.getInstance().putInt(KEY_ADMOB_AD_SHOW_STYLE, cfg.getAdmobShowStyle());

                        LogUtil.info("GreenTool", "onResponse [ position : " + adPosition + ", adswitch: "
                                + cfg.getAdSwitch() + ", adRate: " + cfg.getAdRate() + ", time split: " + cfg.getAdTimeSplit()
                                + ", starttime1: " + cfg.getAdTimeStart1()  + ", endtime1: " + cfg.getAdTimeEnd1()
                               + ", starttime2: " + cfg.getAdTimeStart2()   + ", endtime2: " + cfg.getAdTimeEnd2()
                                + ", clickarea: " + cfg.getClickArea() + ", fbAdShowStyle : " + cfg.getFbAdShowStyle()
                                + ", admobShowStyle : " + cfg.getAdmobShowStyle());
                    }
                }

                @Override
                public void a(String failedInfoString, Exception e) {

                }

                @Override
                public void a(VolleyError volleyError) {

                }

                @Override
                public void a(String s, int i) {

                }
            });
        } catch (com.gomo.abtestcenter.b.a_2 e) {
            LogUtil.error("GreenTool", e.a());
        }

    }

    public void fetchBaseConfig(Context context) {
        BaseConfigClientParam param = new BaseConfigClientParam();
        // Country and language go in a JSON body that is Base64-encoded with NO_WRAP, so the
        // encoded text carries no line breaks into the URL query.
        String country = AppUtils.getCountry(context).toUpperCase();
        LogUtil.debug("GreenTool", "请求基础服务后台国家：" + country);
        param.setCountry(country);
        param.setLang(AppUtils.getLanguage(context));
        String clientParams = param.toJsonString();
        String clientEncodeParams = Base64.encodeToString(clientParams.getBytes(),Base64.NO_WRAP);
        StringBuffer buffer = new StringBuffer();
        String host = host("http://conf.api.hk.vendor.example");
        buffer.append(host).append("/api/v2/configurations?");
        buffer.append("product_id").append("=").append(1394);
        // These nine names select the settings that the response getters read below.
        buffer.append("&").append("config_names").append("=")
                .append("boost_scantime,remark_ga1,remark_country2,remark_time,remark_style,boost_color,new_click,icon_time,cpu");
        buffer.append("&").append("client").append("=").append(clientEncodeParams);

        // The callback runs later on the main thread, so the UserPrefs writes happen after
        // fetchBaseConfig has returned.
        requester.requestJson(buffer.toString(),new ResponseCallback(){

            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                // The JSONObject is turned back into text so that Gson can map it onto
                // BaseConfigResponse.
                BaseConfigResponse baseConfigResponse = gson.fromJson(response .toString(),BaseConfigResponse.class);

                // A value that is not a whole number stops the update here instead of crashing.
                try {
                    // The setters run in order, so values before the first unparsable one stay
                    // saved. If getRemarkTime returns "abc", the scan interval and both rating
                    // remarks are stored and the remaining six are skipped. A missing value hands
                    // parseInt a null, which throws the same exception.
                    UserPrefs.getInstance().setScanInterval(Integer.parseInt(baseConfigResponse.getBoostScanTime()));
                    UserPrefs.getInstance().setGaRatingRemark(Integer.parseInt(baseConfigResponse.getRemarkGa()));
                    UserPrefs.getInstance().setCountryRatingRemark(Integer.parseInt(baseConfigResponse.getRemarkCountry()));
                    UserPrefs.getInstance().setRatingRemarkReturnTime(Integer.parseInt(baseConfigResponse.getRemarkTime()));
                    UserPrefs.getInstance().setRatingRemarkStyle(Integer.parseInt(baseConfigResponse.getRemarkStyle()));
                    UserPrefs.getInstance().setBgChangeMemoryLevel(Integer.parseInt(baseConfigResponse.getMemoryLevel()));
                    UserPrefs.getInstance().setNoviceGuideAnimAreaClick(Integer.parseInt(baseConfigResponse.getNewClick()));
                    UserPrefs.getInstance().setBoostIconCleanInterval(Integer.parseInt(baseConfigResponse.getIconTime()));
                    UserPrefs.getInstance().setCpuCoolEnabled(Integer.parseInt(baseConfigResponse.getCpu()));
                } catch (NumberFormatException e) {
                    LogUtil.error("GreenTool", "base config: " + e.getMessage());
                }
            }

            @Override
            public void onError(int error) {

            }
        });
    }

    /**
     * Returns the request URL at once, not the type; the type arrives later in the callback and is
     * saved through ChannelUtils.setBuyChannelType.
     */
    public String fetchBuyChannelType(String buyChannelString) {
        StringBuilder builder = new StringBuilder();
        String url = host("http://newstoredata.vendor.example") + "/newstore/usertype?";
        builder.append(url);
        // cid 74 and the caller's buy-channel string are appended as given, followed by the
        // Android ID.
        builder.append("cid").append("=").append(74);
        builder.append("&").append("buychannel").append("=").append(buyChannelString);
        builder.append("&").append("aid").append("=").append(PackageUtils.getAndroidId(BlueBatteryApplication.getAppContext()));
        String buyUrl = builder.toString();
        requester.requestJson(buyUrl, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                BuyChannelTypeResponse typeResponse = gson.fromJson(response.toString()
                        ,BuyChannelTypeResponse.class);
               try {
                   // A missing or non-numeric type is logged and no type is saved.
                   int type = Integer.parseInt(typeResponse.getBuychanneltype());
                   ChannelUtils.setBuyChannelType(BlueBatteryApplication.getAppContext(),type);
               } catch (NumberFormatException e) {
                   LogUtil.error("GreenTool", "buy channel type: " + e.getMessage());
               }
            }

            @Override
            public void onError(int error) {

            }
        });
        return builder.toString();
    }

    private static class RemoteConfigManagerHolder {
        /**
         * Built when getInstance first touches the holder class; JVM class initialization ensures
         * only one instance.
         */
        private static final RemoteConfigManager instance = new RemoteConfigManager();
    }
}
