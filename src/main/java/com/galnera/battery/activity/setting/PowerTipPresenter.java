/*
 * Backs a settings screen for battery alerts and related switches. Each setter writes the choice
 * to SettingTable, UserSettings, ChargeLockerAPI, LowPowerCleanManager or NotificationRule, and
 * most also upload a statistics event. Each isXxx getter reads the same store back. start fills
 * the view with the temperature texts and both ringtone titles once setView has supplied a view.
 * Ringtone and temperature choices go out through view.startActivityForResult with request codes
 * 3, 2 and 1, and onActivityResult stores the picked value and refreshes the matching text.
 * destroy drops both references, so the presenter is not meant to be used after it.
 */
package com.galnera.battery.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.galnera.battery.activity.BlueBatteryApplication;
import com.galnera.battery.activity.lowpowerclean.LowPowerCleanManager;
import com.galnera.battery.engine.channel.ChannelReporter;
import com.galnera.battery.engine.notification.NotificationRule;
import com.galnera.battery.engine.settings.UserSettings;
import com.galnera.battery.engine.statistics.GoStatisticsHelper;
import com.galnera.battery.entity.model.CommonStatisticsBean;
import com.galnera.battery.entity.model.SettingTable;
import com.galnera.battery.util.TemperatureConverter;
import com.jiubang.commerce.dyload.pl.chargelocker.ChargeLockerAPI;
import com.tool.business.R;

import java.text.DecimalFormat;

public class PowerTipPresenter implements PowerTipContract.Presenter {
    /**
     * Taken from the application in the constructor, so it does not hold the screen's activity;
     * string lookups and setting reads all go through it.
     */
    private Context context;
    /**
     * Set through setView. Most view calls check it for null, so the presenter does nothing on
     * screen before a view is attached or after destroy.
     */
    private PowerTipContract.View view;

    public PowerTipPresenter() {
        context=BlueBatteryApplication.getAppContext();
    }

    public void setView(PowerTipContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
        if (view != null) {
            view.initView();
            updateTemperatureTip();
            updateTemperatureUnit();
            // Ringtone settings are kept as URI strings; an empty one shows the dt fallback text
            // (see getRingtoneTitle).
            view.setPowerLowRingtoneTitle(getRingtoneTitle(context, SettingTable.getPowerLowTipParam1(context)));
            view.setPowerFullRingtoneTitle(getRingtoneTitle(context, SettingTable.getPowerFullTipParam1(context)));
        }
    }
    public void updateTemperatureTip() {
        if (view != null) {
            // Mark 1 selects Celsius; any other value is treated as Fahrenheit.
            int unit = SettingTable.getTemperatureMark(BlueBatteryApplication.getAppContext());
            // The tip always reports a fixed 46 degrees Celsius. For mark 1 the "0.0" pattern
            // turns it into "46.0°C"; otherwise the converted value is formatted with one decimal
            // and "°F" is appended.
            String degree = "46";
            DecimalFormat df = new DecimalFormat("0.0");
            if (unit == 1) {
                degree = df.format(Double.valueOf(degree)) + "\u00b0C";
            } else {
                degree = df.format(TemperatureConverter.celsiusToFahrenheit(Double
                        .valueOf(degree))) + "\u00b0F";
            }
            // The degree text fills the placeholder of the at string resource.
            String text = String.format(context.getString(R.string.at), degree);
            view.setTemperatureTip(text);
        }

    }
    public void updateTemperatureUnit() {
        String text;
        // Same mark check as updateTemperatureTip, so the unit label and the tip agree.
        if (SettingTable.getTemperatureMark(context) == 1) {
            text = context.getString(R.string.ax);
        } else {
            text = context.getString(R.string.ay);
        }
        view.setTemperatureUnit(text);
    }
    @Override
    public void onTemperatureUnitClick() {
        if (view != null) {
            openTemperaturePicker(view.getContext());
        }
    }

    @Override
    public void setHighTempPromptEnabled(boolean open) {
        UserSettings.setShowHighTempPrompt(open);
        // The event name alone tells on from off here. The low-battery, full-charge and locker
        // switches instead reuse one event name and pass "1" or "0".
        if (open) {
            GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("set_hot_noti_on"));
        } else {
            GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("set_hot_noti_off"));
        }
    }

    @Override
    public void setPowerLowTipEnabled(boolean open) {
        if (open) {
            GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("set_low_batt_noti_on", "1", "1"));
        } else {
            GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("set_low_batt_noti_on", "1", "0"));
        }
        // Stored as 1 or 0; isPowerLowTipEnabled treats only 1 as on.
        SettingTable.setPowerLowTipState(context, open ? 1 : 0);
    }

    @Override
    public void choosePowerLowRingtone() {
        // The stored URI is passed so the picker opens with the current sound selected.
        openRingtonePicker(3, SettingTable.getPowerLowTipParam1(context));
    }

    @Override
    public void setPowerFullTipEnabled(boolean open) {
        if (open) {
            GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("set_fini_noti_on", "1", "1"));
        } else {
            GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("set_fini_noti_on", "1", "0"));
        }
        SettingTable.setPowerFullTipState(context, open ? 1 : 0);
    }

    @Override
    public void choosePowerFullRingtone() {
        openRingtonePicker(2, SettingTable.getPowerFullTipParam1(context));
    }

    @Override
    public void setPowerFullTipParam2Enabled(boolean open) {
        SettingTable.setPowerFullTipParam2(context, open ? 1 : 0);
    }

    @Override
    public void setLauncherChargeStatusEnabled(boolean open) {
        UserSettings.setLauncherChargeStatus(open);
        // Only switching on is reported; switching off sends no event.
        if (open) {
            GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("com_cht_up"));
        }
    }

    @Override
    public void setChargeLockerEnabled(boolean open) {
        // The locker library keeps its own switch, and isChargeLockerEnabled reads that one rather
        // than UserSettings, so both writes are needed to keep them in step.
        ChargeLockerAPI.setLockerSwitch(context, open);
        UserSettings.setShowChargeLocker(open);
        if (open) {
            GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("set_lock_on", "1", "1"));
        } else {
            GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("set_lock_on", "1", "0"));
        }
    }

    @Override
    public void setPowerNewsPaperEnabled(boolean open) {
        UserSettings.setShowPowerNewsPaper(open);
        if (open) {
            GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_daily_switch"));
        }
    }

    @Override
    public void setLowPowerCleanEnabled(boolean open) {
        // Only switching off is reported here, the opposite of the launcher and newspaper
        // switches.
        if (!open) {
            GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("t000_lowpower_close", 1));
        }
        LowPowerCleanManager.getInstance().setEnabled(open);
    }

    @Override
    public void setConsumeNotificationEnabled(boolean open) {
        if (!open) {
            GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("t000_notice_battery" ));
        }
        // Tag strings must match those read in the isXxxNotificationEnabled getters exactly.
        NotificationRule.getInstance(context).setSwitch("TAG_CONSUME_NOTIFICATION", open);
    }

    @Override
    public void setCpuCooldownNotificationEnabled(boolean open) {
        if (!open) {
            GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("t000_notice_CPU"));

        }
        NotificationRule.getInstance(context).setSwitch("TAG_CPUCOOLDOWN_NOTIFICATION", open);
    }

    @Override
    public void setTrashCleanNotificationEnabled(boolean open) {
        if (!open) {
            GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("t000_notice_cleaner"));

        }
        NotificationRule.getInstance(context).setSwitch("TAG_THRASHCLEAN_NOTIFICATION", open);
    }

    @Override
    public boolean isHighTempPromptEnabled() {
        return UserSettings.isShowHighTempPrompt();
    }

    @Override
    public boolean isPowerLowTipEnabled() {
        return SettingTable.getPowerLowTipState(context) == 1;
    }

    @Override
    public boolean isPowerFullTipEnabled() {
        return SettingTable.getPowerFullTipState(context) == 1;
    }

    @Override
    public boolean isPowerFullTipParam2Enabled() {
        return SettingTable.getPowerFullTipParam2(context) == 1;
    }

    @Override
    public boolean isLauncherChargeStatusEnabled() {
        return UserSettings.isLauncherChargeStatus();
    }

    @Override
    public boolean isChargeLockerEnabled() {
        return ChargeLockerAPI.getLockerSwitch(context);
    }

    @Override
    public boolean isPowerNewsPaperEnabled() {
        return UserSettings.isShowPowerNewsPaper();
    }

    @Override
    public boolean isLowPowerCleanEnabled() {
        return LowPowerCleanManager.getInstance().isEnabled();
    }

    @Override
    public boolean isConsumeNotificationEnabled() {
        return NotificationRule.getInstance(context).isSwitchOn("TAG_CONSUME_NOTIFICATION");
    }

    @Override
    public boolean isCpuCooldownNotificationEnabled() {
        return NotificationRule.getInstance(context).isSwitchOn("TAG_CPUCOOLDOWN_NOTIFICATION");
    }

    @Override
    public boolean isTrashCleanNotificationEnabled() {
        return NotificationRule.getInstance(context).isSwitchOn("TAG_THRASHCLEAN_NOTIFICATION");
    }

    @Override
    public void onIconCleanClick() {
        GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("t000_icon_clean", 1));
        ChannelReporter.INSTANCE.report();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, missing data or a destroyed presenter leaves the settings untouched.
        if (resultCode == Activity.RESULT_OK && data != null && view != null) {
            // request codes: 1 temperature unit, 2 full-charge ringtone, 3 low-battery ringtone
            switch (requestCode) {
                case 3:
                    // An empty result from getPickedRingtoneUri is stored as-is. The title is then
                    // re-read from storage, so it reflects what was saved.
                    SettingTable.setPowerLowTipParam1(context, getPickedRingtoneUri(data));
                    view.setPowerLowRingtoneTitle(getRingtoneTitle(context, SettingTable.getPowerLowTipParam1(context)));
                    break;
                case 2:
                    SettingTable.setPowerFullTipParam1(context, getPickedRingtoneUri(data));
                    view.setPowerFullRingtoneTitle(getRingtoneTitle(context, SettingTable.getPowerFullTipParam1(context)));
                    break;
                case 1:
                    // The picker returns the mark under the same key openTemperaturePicker sent it
                    // with; if the extra is missing, 1 is assumed.
                    int temperatureSetting = data.getIntExtra("TemperatureResult", 1);
                    // Labels are refreshed only when the unit actually changed, so reselecting the
                    // current unit writes nothing.
                    if (temperatureSetting != SettingTable.getTemperatureMark(context)) {
                        SettingTable.setTemperatureMark(context, temperatureSetting);
                        updateTemperatureUnit();
                        updateTemperatureTip();
                    }
                    break;
                default:
                    break;

            }

        }
    }

    private String getPickedRingtoneUri(Intent intent) {
        Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        if (uri != null && !uri.toString().equals("file:///")) {
            return uri.toString();
        }
        return "";
    }
    @Override
    public void destroy() {
        if (view != null) {
            view = null;
        }
        if (context != null) {
            context = null;
        }
    }

    private void openTemperaturePicker(Context context) {
        if (view != null) {
            Intent intent = new Intent(context, TemperatureSettingActivity.class);
            // The current mark is sent so the picker can show it as selected; the result arrives
            // in onActivityResult under request code 1.
            intent.putExtra("TemperatureResult", SettingTable.getTemperatureMark(this.context));
            view.startActivityForResult(intent, 1);
        }
    }

    private void openRingtonePicker(int requestCode, String ringtonePath) {
        if (view != null) {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            // Only notification sounds are offered.
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            // With no saved sound the existing-URI extra is left out, so the picker opens without
            // a preselection.
            if (!TextUtils.isEmpty(ringtonePath)) {
                Uri existingUri = Uri.parse(ringtonePath);
                if (existingUri != null) {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existingUri);
                }
            }
            view.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Empty or unparseable input gives the dt text. Otherwise the system ringtone's title is used,
     * or the stored string itself when RingtoneManager returns none. Either way, the text after
     * the last "/" is kept and its last extension removed.
     */
    private String getRingtoneTitle(Context context, String uriStr) {
        String title = "";
        if (TextUtils.isEmpty(uriStr)) {
            title = this.context.getString(R.string.dt);
        } else {
            Uri uri = Uri.parse(uriStr);
            if (uri == null) {
                title = this.context.getString(R.string.dt);
            } else if (TextUtils.isEmpty(uri.toString())) {
                title = this.context.getString(R.string.dt);
            } else {
                Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
                if (ringtone == null) {
                    //文件无法播放
                    title = getFileNameWithoutExtension(uriStr);
                } else {
                    title = getFileNameWithoutExtension(ringtone.getTitle(context));
                }
            }
        }
        return title;
    }
    /**
     * Keeps the part after the last "/" and cuts from the last ".". For example, "a/b/tone.ogg"
     * gives "tone", "tone" stays "tone", and a title such as "Tone.v2" becomes "Tone". An empty
     * input gives the dt text.
     */
    public String getFileNameWithoutExtension(String filePath) {
        String fileName = "";
        if (TextUtils.isEmpty(filePath)) {
            fileName = context.getString(R.string.dt);
        } else {
            // lastIndexOf returns -1 when there is no "/", so adding 1 starts at index 0 and keeps
            // the whole string.
            fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
            int dotIndex = fileName.lastIndexOf(".");
            if (dotIndex != -1) {
                fileName = fileName.substring(0, dotIndex);
            }
        }
        return fileName;
    }
}
