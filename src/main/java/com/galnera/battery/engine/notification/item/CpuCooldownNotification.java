/*
 * Supplies the CPU notification's tag, click broadcast, id and texts to NotificationItem. With a
 * full check, the text carries the current CPU temperature in the unit chosen in the settings.
 */
package com.galnera.battery.engine.notification.item;

import com.galnera.battery.entity.model.SettingTable;
import com.galnera.battery.util.CpuTempUtil;
import com.galnera.battery.util.TemperatureConverter;
import com.tool.business.R;

/**
 * The CPU runs hot; a click opens CPUCoolDownActivity.
 */
public class CpuCooldownNotification extends NotificationItem {

    public CpuCooldownNotification(boolean fullCheck) {
        super(fullCheck);
    }

    @Override
    protected String getTag() {
        return "TAG_CPUCOOLDOWN_NOTIFICATION";
    }

    @Override
    protected String getClickAction() {
        return "com.tool.business.ACTION_CHECK_CPU_NOTIFY_TO_ACTIVITY";
    }

    @Override
    public int getNotificationId() {
        return 11042;
    }

    @Override
    public CharSequence getTitle() {
        return context.getString(R.string.noti_cpu_title);
    }

    @Override
    public CharSequence getContentText() {
        if (fullCheck) {
            // Read only for the full check, since the daily text names no value.
            int temp = CpuTempUtil.getCpuTemp();
            // Mark 1 is Celsius, as in the settings.
            String degree = SettingTable.getTemperatureMark(context) == 1 ? temp + "\u00B0C"
                    : (int) TemperatureConverter.celsiusToFahrenheit(temp) + "\u00B0F";
            return context.getString(R.string.noti_cpu_text_temp, degree);
        }
        return context.getString(R.string.noti_cpu_text);
    }
}
