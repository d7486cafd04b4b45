/*
 * Reads the CPU temperature once in onCreate and shows it in the unit chosen in settings. The
 * button calls LowPowerCleaner.clean directly, whatever the low-power clean setting is, and shows
 * how many apps it closed.
 */
package com.galnera.battery.activity.cpucooldown;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnera.battery.activity.BaseActivity;
import com.galnera.battery.activity.lowpowerclean.LowPowerCleaner;
import com.galnera.battery.entity.model.SettingTable;
import com.galnera.battery.util.CpuTempUtil;
import com.galnera.battery.util.TemperatureConverter;
import com.tool.business.R;

/**
 * CPU cool-down: shows the CPU temperature and closes the background apps that heat it.
 * Opened from the CPU notification (extra enter_activity_from_what 1) and the boost result.
 */
public class CPUCoolDownActivity extends BaseActivity {

    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpu_cool_down);
        TextView tempText = (TextView) findViewById(R.id.cpu_temp_text);
        resultText = (TextView) findViewById(R.id.cpu_result_text);
        // Read only once, so the shown value does not change while the screen stays open. For
        // Fahrenheit, the int cast cuts the converted value to whole degrees.
        int temp = CpuTempUtil.getCpuTemp();
        // Mark 1 is Celsius, as in the settings.
        String degree = SettingTable.getTemperatureMark(this) == 1 ? temp + "\u00B0C"
                : (int) TemperatureConverter.celsiusToFahrenheit(temp) + "\u00B0F";
        tempText.setText(getString(R.string.cpu_temp, degree));
        findViewById(R.id.cpu_cool_down_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count shown is the value clean returns, which is the number of listed apps
                // it asked the system to kill.
                int closed = LowPowerCleaner.getInstance(CPUCoolDownActivity.this).clean();
                resultText.setText(getString(R.string.cpu_cooled, closed));
                // The button works once per screen. Cleaning again needs the screen to be opened
                // again.
                v.setEnabled(false);
            }
        });
    }
}
