/*
 * A Sugar ORM record with an app name and a package name. Sugar builds records through the
 * no-argument constructor when it loads rows.
 */
package com.galnera.battery.entity.model;

import com.orm.SugarRecord;

/**
 * A package left out of the memory scan, stored by Sugar ORM in column M_APP_PKG_NAME.
 */
public class WhiteListApp extends SugarRecord {
    private String mAppName;
    private String mAppPkgName;

    public WhiteListApp() {
    }

    public WhiteListApp(String appName, String appPkgName) {
        this.mAppName = appName;
        this.mAppPkgName = appPkgName;
    }

    public String getAppPkgName() {
        return mAppPkgName;
    }
}
