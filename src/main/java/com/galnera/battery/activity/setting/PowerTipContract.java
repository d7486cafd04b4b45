/*
 * Settings contract: the presenter owns every stored switch and label, and the view only renders
 * what it is given and opens the screens the presenter asks for. The view calls each is* getter
 * once to set a switch's starting state, and the matching set* method on every later toggle;
 * picker results come back through Presenter.onActivityResult.
 */
package com.galnera.battery.activity.setting;

import android.content.Context;
import android.content.Intent;

/**
 * Links SettingActivity with PowerTipPresenter. The presenter reads and writes every switch of
 * the settings screen; the view shows the labels it is handed and starts the pickers.
 */
public interface PowerTipContract {

    interface View {

        public void initView();

        public void setTemperatureTip(String text);

        public void setTemperatureUnit(String text);

        public void setPowerLowRingtoneTitle(String title);

        public void setPowerFullRingtoneTitle(String title);

        /**
         * Gives the presenter a Context for resources and intents; SettingActivity returns itself.
         */
        public Context getContext();

        /**
         * Exposed so the presenter can open a picker whose result reaches
         * Presenter.onActivityResult with the same requestCode.
         */
        public void startActivityForResult(Intent intent, int requestCode);
    }

    /**
     * SettingActivity calls start once its view is set, and destroy when it is destroyed.
     */
    interface Presenter {

        public void start();

        public void onTemperatureUnitClick();

        public void setHighTempPromptEnabled(boolean open);

        public void setPowerLowTipEnabled(boolean open);

        public void choosePowerLowRingtone();

        public void setPowerFullTipEnabled(boolean open);

        public void choosePowerFullRingtone();

        public void setPowerFullTipParam2Enabled(boolean open);

        public void setLauncherChargeStatusEnabled(boolean open);

        public void setChargeLockerEnabled(boolean open);

        public void setPowerNewsPaperEnabled(boolean open);

        public void setLowPowerCleanEnabled(boolean open);

        public void setConsumeNotificationEnabled(boolean open);

        public void setCpuCooldownNotificationEnabled(boolean open);

        public void setTrashCleanNotificationEnabled(boolean open);

        public boolean isHighTempPromptEnabled();

        public boolean isPowerLowTipEnabled();

        public boolean isPowerFullTipEnabled();

        public boolean isPowerFullTipParam2Enabled();

        public boolean isLauncherChargeStatusEnabled();

        public boolean isChargeLockerEnabled();

        public boolean isPowerNewsPaperEnabled();

        public boolean isLowPowerCleanEnabled();

        public boolean isConsumeNotificationEnabled();

        public boolean isCpuCooldownNotificationEnabled();

        public boolean isTrashCleanNotificationEnabled();

        public void onIconCleanClick();

        /**
         * Receives every result the activity gets, so it must ignore request codes it did not
         * send.
         */
        public void onActivityResult(int requestCode, int resultCode, Intent data);

        public void destroy();
    }
}
