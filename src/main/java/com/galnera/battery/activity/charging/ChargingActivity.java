/*
 * Shows the battery level and the charging source. Both are read again in every onResume, so the
 * page is current each time it comes to the front, and the close button only finishes it.
 */
package com.galnera.battery.activity.charging;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnera.battery.activity.BaseActivity;
import com.jiubang.battery.info.BatteryInfo;
import com.tool.business.R;

/**
 * The charging page DataService opens when power is connected: the battery level and how it
 * charges.
 */
public class ChargingActivity extends BaseActivity {

    private TextView levelText;
    private TextView stateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging);
        levelText = (TextView) findViewById(R.id.charging_level);
        stateText = (TextView) findViewById(R.id.charging_state);
        findViewById(R.id.charging_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        levelText.setText(getString(R.string.charging_level, BatteryInfo.getLevel(this)));
        // The order of the checks decides the text. isCharging is tested before isUsbCharging, so
        // a state that reports both shows the AC text, and a state that reports neither shows the
        // no-charge text.
        if (BatteryInfo.isCharging(this)) {
            stateText.setText(R.string.charging_ac);
        } else if (BatteryInfo.isUsbCharging(this)) {
            stateText.setText(R.string.charging_usb);
        } else {
            stateText.setText(R.string.charging_none);
        }
    }
}
