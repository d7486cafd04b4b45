/*
 * Tip screen: onCreate and onNewIntent both hand their intent to showTip, so the text always comes
 * from the latest intent, and the OK button just finishes.
 */
package com.galnera.battery.activity.temperature;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnera.battery.activity.BaseActivity;
import com.tool.business.R;

/**
 * High-temperature tip from BatteryAlertManager: shows the "temperature_key" text until OK.
 */
public class HightTemperatureTipActivity extends BaseActivity {

    private TextView tipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.high_temperature_tip);
        // tipText is looked up before the first showTip call, which writes to it.
        tipText = (TextView) findViewById(R.id.temperature_tip_text);
        findViewById(R.id.temperature_tip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showTip(getIntent());
    }

    /** Started SINGLE_TOP, so a later tip arrives here while this one is showing. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the tip on screen for any later reader.
        setIntent(intent);
        showTip(intent);
    }

    private void showTip(Intent intent) {
        String tips = intent.getStringExtra("temperature_key");
        // An intent without the text keeps whatever the view already shows.
        if (tips != null) {
            tipText.setText(tips);
        }
    }
}
