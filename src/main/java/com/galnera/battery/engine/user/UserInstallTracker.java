package com.galnera.battery.engine.user;

import com.galnera.battery.engine.abtest.ABTest;
import com.galnera.battery.engine.config2.PrefStore;

/**
 *
 * 用于用户版本升级、安装行为的统计。
 */

public class UserInstallTracker {
    /**
     * Single instance, reached only through getInstance.
     */
    private UserInstallTracker() {

    }

    public static UserInstallTracker getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The first launch stores version code 12 and the install time. Later launches mark an upgrade
     * user only while the stored code is below 12.
     */
    public void migrateOnLaunch() {
        if (checkFirstLaunch()) {
            saveVersionCode();
            saveInstallTime();
        } else {
            if (isUpgradeUser()) {
                markUpgradeUser();
            }
        }
    }

    public String getUserType() {
        return ABTest.getInstance().getUserType();
    }

    /**
     * 上一版本如果小于12则为升级用户
     */
    public boolean isUpgradeUser() {
        // A missing key reads as 1, so a store without the key counts as an upgrade. Once
        // saveVersionCode has written 12 this returns false.
        return 12 > PrefStore.getInstance().open("sp_go_user")
                .getInt("key_user_install_version_code", 1);
    }

    public boolean isTestUserGroup() {
        return ABTest.getInstance().isTestUser("w");
    }

    public void markUpgradeUser() {
        ABTest.getInstance().setUpgradeUser();
    }

    public void saveVersionCode() {
        PrefStore store = PrefStore.getInstance().open("sp_go_user");
        store.putInt("key_user_install_version_code", 12);
        store.commit();
    }

    private void saveInstallTime() {
        long ms = System.currentTimeMillis();
        PrefStore store = PrefStore.getInstance().open("sp_go_user");
        store.putLong("key_user_install_time", ms);
        store.commit();
    }

    public long getInstallTime() {
        return  PrefStore.getInstance().open("sp_go_user")
                .getLong("key_user_install_time", System.currentTimeMillis());
    }

    public int getInstalledDays() {
        long installTime = PrefStore.getInstance().open("sp_go_user")
                .getLong("key_user_install_time", System.currentTimeMillis());
        // Days are counted from 1: 0 to 23.9 hours since install gives 1, and 25 hours gives 2. A
        // clock behind the install time gives 0 or less, which is clamped to 1.
        int dayNum =(int) ((System.currentTimeMillis() - installTime) / (24 * 60 * 60 * 1000L) + 1);
        return (dayNum <= 0) ? 1 : dayNum;
    }

    /**
     * The flag is cleared on the first read that sees true, so only one call ever returns true.
     */
    public boolean checkFirstLaunch() {
        PrefStore store = PrefStore.getInstance().open("sp_go_user");
        boolean isFirstIn = store.getBoolean("key_user_is_first_in", true);
        if (isFirstIn) {
            store.putBoolean("key_user_is_first_in", false);
            store.commit();
        }
        return isFirstIn;
    }

    /**
     * The holder class is initialised on first use, so the instance is created lazily once.
     */
    private static class InstanceHolder {
        private static final UserInstallTracker instance = new UserInstallTracker();
    }
}
