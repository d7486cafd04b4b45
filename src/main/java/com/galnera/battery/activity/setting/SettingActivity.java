/*
 * Settings screen that renders PowerTipPresenter's state and forwards every user action to it.
 * onCreate builds the presenter, wires it to this view and starts it, and start calls back into
 * initView. From then on, one shared checked-change listener and one click listener route each
 * widget by its id to the matching presenter call. Labels are set only by the presenter through
 * the set* methods, and picker results travel back through onActivityResult.
 */
package com.galnera.battery.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galnera.battery.activity.BaseActivity;
import com.tool.business.R;

/**
 * The settings screen: the view of PowerTipPresenter. Each switch shows and changes one setting
 * through the presenter; the ringtone and temperature-unit entries open pickers whose results
 * go back to the presenter.
 */
public class SettingActivity extends BaseActivity implements PowerTipContract.View {
    /**
     * Created in onCreate and released in onDestroy; every listener and callback assumes it is
     * non-null.
     */
    private PowerTipPresenter presenter;
    /**
     * The four label views stay null until initView runs, so the set* label methods must not be
     * called before the presenter's start().
     */
    private TextView temperatureUnitText;
    private TextView temperatureTipText;
    private TextView powerLowRingtoneText;
    private TextView powerFullRingtoneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before start(), because start() calls initView, which looks
        // up every view by id.
        setContentView(R.layout.activity_setting);
        presenter = new PowerTipPresenter();
        // The view is attached before start() so the presenter can call initView and the label
        // setters during it.
        presenter.setView(this);
        presenter.start();
    }

    /**
     * Called by the presenter's start(). Switch states are set before the listeners, so showing
     * the stored states writes nothing.
     */
    @Override
    public void initView() {
        temperatureUnitText = (TextView) findViewById(R.id.setting_temperature_unit);
        temperatureTipText = (TextView) findViewById(R.id.setting_temperature_tip);
        powerLowRingtoneText = (TextView) findViewById(R.id.setting_power_low_ringtone);
        powerFullRingtoneText = (TextView) findViewById(R.id.setting_power_full_ringtone);
        initSwitch(R.id.setting_high_temp_switch, presenter.isHighTempPromptEnabled());
        initSwitch(R.id.setting_power_low_switch, presenter.isPowerLowTipEnabled());
        initSwitch(R.id.setting_power_full_switch, presenter.isPowerFullTipEnabled());
        initSwitch(R.id.setting_power_full_night_switch, presenter.isPowerFullTipParam2Enabled());
        initSwitch(R.id.setting_launcher_charge_switch, presenter.isLauncherChargeStatusEnabled());
        initSwitch(R.id.setting_charge_locker_switch, presenter.isChargeLockerEnabled());
        initSwitch(R.id.setting_power_newspaper_switch, presenter.isPowerNewsPaperEnabled());
        initSwitch(R.id.setting_low_power_clean_switch, presenter.isLowPowerCleanEnabled());
        initSwitch(R.id.setting_consume_notification_switch, presenter.isConsumeNotificationEnabled());
        initSwitch(R.id.setting_cpu_notification_switch, presenter.isCpuCooldownNotificationEnabled());
        initSwitch(R.id.setting_trash_notification_switch, presenter.isTrashCleanNotificationEnabled());
        temperatureUnitText.setOnClickListener(clickListener);
        powerLowRingtoneText.setOnClickListener(clickListener);
        powerFullRingtoneText.setOnClickListener(clickListener);
        findViewById(R.id.setting_icon_clean).setOnClickListener(clickListener);
    }

    /**
     * The cast holds only for ids whose layout view is a CompoundButton subclass, such as a Switch
     * or CheckBox.
     */
    private void initSwitch(int id, boolean checked) {
        CompoundButton button = (CompoundButton) findViewById(id);
        button.setChecked(checked);
        button.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * One listener serves all eleven switches: it maps the toggled view's id to its setter and
     * ignores any id it does not know, so a new switch needs both an initSwitch call and a branch
     * here.
     */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            if (id == R.id.setting_high_temp_switch) {
                presenter.setHighTempPromptEnabled(isChecked);
            } else if (id == R.id.setting_power_low_switch) {
                presenter.setPowerLowTipEnabled(isChecked);
            } else if (id == R.id.setting_power_full_switch) {
                presenter.setPowerFullTipEnabled(isChecked);
            } else if (id == R.id.setting_power_full_night_switch) {
                presenter.setPowerFullTipParam2Enabled(isChecked);
            } else if (id == R.id.setting_launcher_charge_switch) {
                presenter.setLauncherChargeStatusEnabled(isChecked);
            } else if (id == R.id.setting_charge_locker_switch) {
                presenter.setChargeLockerEnabled(isChecked);
            } else if (id == R.id.setting_power_newspaper_switch) {
                presenter.setPowerNewsPaperEnabled(isChecked);
            } else if (id == R.id.setting_low_power_clean_switch) {
                presenter.setLowPowerCleanEnabled(isChecked);
            } else if (id == R.id.setting_consume_notification_switch) {
                presenter.setConsumeNotificationEnabled(isChecked);
            } else if (id == R.id.setting_cpu_notification_switch) {
                presenter.setCpuCooldownNotificationEnabled(isChecked);
            } else if (id == R.id.setting_trash_notification_switch) {
                presenter.setTrashCleanNotificationEnabled(isChecked);
            }
        }
    };

    /**
     * Shared by the three label rows and the icon-clean entry; each id maps to one presenter
     * action, and a view with any other id does nothing.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.setting_temperature_unit) {
                presenter.onTemperatureUnitClick();
            } else if (id == R.id.setting_power_low_ringtone) {
                presenter.choosePowerLowRingtone();
            } else if (id == R.id.setting_power_full_ringtone) {
                presenter.choosePowerFullRingtone();
            } else if (id == R.id.setting_icon_clean) {
                presenter.onIconCleanClick();
            }
        }
    };

    @Override
    public void setTemperatureTip(String text) {
        temperatureTipText.setText(text);
    }

    @Override
    public void setTemperatureUnit(String text) {
        // The presenter passes only the unit's name; the string resource supplies the surrounding
        // text through its format argument.
        temperatureUnitText.setText(getString(R.string.setting_temperature_unit, text));
    }

    @Override
    public void setPowerLowRingtoneTitle(String title) {
        // As with the unit, the title fills the format argument of the resource string.
        powerLowRingtoneText.setText(getString(R.string.setting_power_low_ringtone, title));
    }

    @Override
    public void setPowerFullRingtoneTitle(String title) {
        powerFullRingtoneText.setText(getString(R.string.setting_power_full_ringtone, title));
    }

    @Override
    public Context getContext() {
        // Returns the activity itself, which also lets the presenter start pickers from it.
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded unfiltered, so telling the pickers apart by request code is
        // left to the presenter.
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the base class tears the activity down.
        presenter.destroy();
        super.onDestroy();
    }
}
