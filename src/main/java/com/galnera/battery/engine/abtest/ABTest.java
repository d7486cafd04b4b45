/*
 * Holder-based singleton over one preference key: reads fall back to "n" when nothing is stored,
 * and every write ends with commit().
 */
package com.galnera.battery.engine.abtest;

import com.galnera.battery.engine.config2.PrefStore;

/**
 * The user's group in the user-type AB test (business id 110), kept in the "sp_go_user" store.
 * A new user is "n" until the AB test puts them in "a" or "b"; an upgrade user is "w".
 */
public class ABTest {

    private static final String KEY_USER_TYPE = "key_abtest_user_type";

    private ABTest() {

    }

    /**
     * The holder class is loaded on the first call, which creates the one instance lazily and
     * without locking.
     */
    public static ABTest getInstance() {
        return ABTestHolder.instance;
    }

    /** The stored group: "n", "w", "a" or "b". */
    public String getUserType() {
        return PrefStore.getInstance().open("sp_go_user").getString(KEY_USER_TYPE, "n");
    }

    /**
     * Example: with nothing stored, isTestUser("n") is true and isTestUser("a") is false.
     */
    public boolean isTestUser(String userType) {
        return getUserType().equals(userType);
    }

    public void setUserType(String userType) {
        PrefStore store = PrefStore.getInstance().open("sp_go_user");
        store.putString(KEY_USER_TYPE, userType);
        store.commit();
    }

    /** Marks a user who came from a version before 12. */
    public void setUpgradeUser() {
        setUserType("w");
    }

    private static class ABTestHolder {
        private static final ABTest instance = new ABTest();
    }
}
