/*
 * Adds the APK's type and version name to a junk entry. Both are plain fields set by whoever
 * builds the entry, and they default to 0 and null.
 */
package com.galnera.battery.entity.model.optimize;

/**
 * An APK file entry. The type picks the label ApkViewHolder shows before the version name.
 */
public class JunkInfoForApk extends JunkInfo {
  private int apkType;
  private String versionName;

  public int getApkType() {
    return apkType;
  }

  public void setApkType(int apkType) {
    this.apkType = apkType;
  }

  public String getVersionName() {
    return versionName;
  }

  public void setVersionName(String versionName) {
    this.versionName = versionName;
  }
}
