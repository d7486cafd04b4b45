/*
 * Keeps a whitelist of app package names as WhiteListApp rows in a database table. It seeds the
 * table from a bundled string-array resource whenever the table is read while empty. Adding and
 * removing match rows by package name, so adding a package that is already listed saves nothing.
 */
package com.galnera.battery.engine.config2;

import android.content.res.Resources;

import com.galnera.battery.activity.BlueBatteryApplication;
import com.galnera.battery.util.LogUtil;
import com.galnera.battery.entity.model.WhiteListApp;
import com.tool.business.R;

import java.util.List;

public class WhiteListManager {
    private WhiteListManager() {

    }

    public static WhiteListManager getInstance() {
        return WhiteListManagerHolder.instance;
    }

    public List<WhiteListApp> getWhiteList() {
        LogUtil.debug("BlueBattery", "getWhiteList");

        List<WhiteListApp> results = WhiteListApp.listAll(WhiteListApp.class);

        //第一次初始化白名单
        if (results.isEmpty()) {
            // An empty table counts as never seeded, so removing every entry brings the bundled
            // defaults back on the next read.
            initWhiteListTable();
            results = WhiteListApp.listAll(WhiteListApp.class);
        }

        return results;
    }

    public void addWhiteList(WhiteListApp whiteListApp) {
        java.util.Objects.requireNonNull(whiteListApp, "<addWhiteList> WhiteListApp can not be null ");

        // Saves only when no row has the same package name, which keeps at most one row per
        // package through this method.
        List<WhiteListApp> results = WhiteListApp.find(WhiteListApp.class, "M_APP_PKG_NAME = ?",
                whiteListApp.getAppPkgName());
        if (results.isEmpty()) {
            whiteListApp.save();
        }
    }

    public void removeFromWhiteList(WhiteListApp whiteListApp) {
        java.util.Objects.requireNonNull(whiteListApp, "<removeFromWhiteList> WhiteListApp can not be null ");

        // Deletes every row with that package name; the passed object's id and other fields play
        // no part.
        WhiteListApp.deleteAll(WhiteListApp.class, "M_APP_PKG_NAME = ?",
                whiteListApp.getAppPkgName());
    }

    public void initWhiteListTable() {
        LogUtil.debug("BlueBattery", "initWhiteListTable");

        List<WhiteListApp> results = WhiteListApp.listAll(WhiteListApp.class);
        // Checked again here so a direct call on a filled table adds nothing; every seeded row
        // gets null as its first constructor argument, and all rows are saved in one transaction.
        if (results.isEmpty()) {
            Resources resources = BlueBatteryApplication.getAppContext().getResources();
            String[] pkgArray = resources.getStringArray(R.array.a);
            for (String pkgName : pkgArray) {
                results.add(new WhiteListApp(null, pkgName));
            }

            WhiteListApp.saveInTx(results);
        }
    }

    private static class WhiteListManagerHolder {
        private static final WhiteListManager instance = new WhiteListManager();
    }
}
