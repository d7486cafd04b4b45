/*
 * Extends the base junk row with a version label and a temperature label. After the base refresh,
 * it changes which widgets are visible based on the junk id and, for JunkInfoForApk items, on the
 * apk type. The base constructor calls bindViews, so the two extra labels are found before any
 * refresh runs.
 */
package com.galnera.battery.activity.optimize.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.galnera.battery.entity.model.SettingTable;
import com.galnera.battery.entity.model.optimize.JunkInfoForApk;
import com.galnera.battery.util.TemperatureConverter;
import com.tool.business.R;

public class ApkViewHolder extends JunkViewHolder {
  /**
   * These fields must stay without initializers: the super constructor assigns them through
   * bindViews, and an initializer would run afterwards and overwrite them.
   */
  private TextView versionText;
  private TextView tempText;

  public ApkViewHolder(View itemView) {
    super(itemView);
  }

  @Override protected void bindViews(View itemView) {
    super.bindViews(itemView);
    versionText = (TextView) itemView.findViewById(R.id.o5);
    tempText = (TextView) itemView.findViewById(R.id.o4);
  }

  @Override protected void refresh() {
    super.refresh();
    updateSizeVisibility();
    updateTemperature();
    updateApkVersion();
    updateCheckBoxVisibility();
  }

  /**
   * For junk id 9 the size value is shown as a temperature. It is shown as is when the setting is
   * Celsius, and otherwise converted with TemperatureConverter and cast to int.
   */
  private void updateTemperature() {
    if (junkInfo.getJunkId() == 9) {
      tempText.setVisibility(View.VISIBLE);
      boolean isUseCelsius =
          SettingTable.getTemperatureMark(context) == 1;

      if (isUseCelsius) {
        tempText.setText(junkInfo.getSize() + "°");
      } else {
        tempText.setText((int) TemperatureConverter.celsiusToFahrenheit(junkInfo.getSize()) + "°");
      }
    } else {
      tempText.setVisibility(View.GONE);
    }
  }

  /**
   * Ids 9 and 3 hide the formatted size; id 9 shows its value through the temperature label
   * instead.
   */
  private void updateSizeVisibility() {
    if (junkInfo.getJunkId() == 9 ||
        junkInfo.getJunkId() == 3) {
      sizeText.setVisibility(View.GONE);
    } else {
      sizeText.setVisibility(View.VISIBLE);
    }
  }

  private void updateApkVersion() {
    if (junkInfo instanceof JunkInfoForApk) {
      JunkInfoForApk apkInfo = (JunkInfoForApk) junkInfo;

      versionText.setVisibility(View.VISIBLE);
      // Types 1 and 2 are gray and types 3 and 4 are green, each as a label string followed by the
      // version name. Any other type sets neither text nor color.
      switch (apkInfo.getApkType()) {
        case 1:
          versionText.setText(context.getString(R.string.fw)
              + " " + apkInfo.getVersionName()
          );
          versionText.setTextColor(Color.GRAY);
          break;

        case 2:
          versionText.setText(context.getString(R.string.fo)
              + " " + apkInfo.getVersionName()
          );
          versionText.setTextColor(Color.GRAY);
          break;

        case 3:
          versionText.setText(context.getString(R.string.ft)
              + " " + apkInfo.getVersionName()
          );
          versionText.setTextColor(Color.GREEN);
          break;

        case 4:
          versionText.setText(context.getString(R.string.fu)
              + " " + apkInfo.getVersionName()
          );
          versionText.setTextColor(Color.GREEN);
          break;

        default:
          break;
      }
    } else {
      versionText.setVisibility(View.GONE);
    }
  }

  /**
   * Rows with junk id 1 never show a checkbox.
   */
  private void updateCheckBoxVisibility() {
    if (junkInfo.getJunkId() == 1) {
      checkBox.setVisibility(View.GONE);
    } else {
      checkBox.setVisibility(View.VISIBLE);
    }
  }
}
