/*
 * Builds an app directory path on external storage and an image cache path beneath it, both fixed
 * when the class loads.
 */
package com.galnera.battery.entity;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

  public static final String easyCleanerDir = Environment.getExternalStorageDirectory()
      + File.separator + "EasyCleaner";

  public static final String imageCacheDir = easyCleanerDir + "/imageCache";
}
