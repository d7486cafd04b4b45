/*
 * Two-button picker: onCreate checks the button matching the incoming mark, and a click on either
 * button ends the screen with that button's mark as an OK result.
 */
package com.galnera.battery.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.galnera.battery.activity.BaseActivity;
import com.tool.business.R;

/**
 * Lets the user pick the temperature unit. The current mark comes in, and the picked one goes
 * back, under "TemperatureResult": 1 is Celsius, 2 Fahrenheit. Back returns no result.
 */
public class TemperatureSettingActivity extends BaseActivity {
    private static final String EXTRA_TEMPERATURE_RESULT = "TemperatureResult";
    private static final int MARK_CELSIUS = 1;
    private static final int MARK_FAHRENHEIT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_setting);
        // A missing extra counts as Celsius; any mark other than 1, such as 2 or an unexpected 0,
        // checks Fahrenheit.
        int mark = getIntent().getIntExtra(EXTRA_TEMPERATURE_RESULT, MARK_CELSIUS);
        RadioButton celsius = (RadioButton) findViewById(R.id.temperature_celsius);
        RadioButton fahrenheit = (RadioButton) findViewById(R.id.temperature_fahrenheit);
        celsius.setChecked(mark == MARK_CELSIUS);
        fahrenheit.setChecked(mark != MARK_CELSIUS);
        // Clicking the button that is already checked still returns a result, so the caller gets
        // the mark even when it did not change.
        celsius.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithMark(MARK_CELSIUS);
            }
        });
        fahrenheit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithMark(MARK_FAHRENHEIT);
            }
        });
    }

    private void finishWithMark(int mark) {
        // The result reuses the incoming extra's key, so the caller reads it back the same way it
        // sent it.
        Intent data = new Intent();
        data.putExtra(EXTRA_TEMPERATURE_RESULT, mark);
        setResult(RESULT_OK, data);
        finish();
    }
}
