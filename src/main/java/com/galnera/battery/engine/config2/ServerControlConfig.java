package com.galnera.battery.engine.config2;

import android.content.Context;

/**
 * 服务器控制参数
 */
public class ServerControlConfig {
    private PrefStore prefs;

    private ServerControlConfig() {
        prefs = PrefStore.getInstance().open("server_control_conf");
    }

    public static ServerControlConfig getInstance() {
        return ServerControlConfigHolder.instance;
    }

    private static final class ServerControlConfigHolder {
        private static final ServerControlConfig instance = new ServerControlConfig();
    }

    public void setValue1(String k, int v) {
        putAndApply(k, v);
    }

    public int getValue1(String k, int defVal) {
        return prefs.getInt(k, defVal);
    }

    public void setValue2(String k, int v) {
        putAndApply(k, v);
    }

    public int getValue2(String k, int defVal) {
        return prefs.getInt(k, defVal);
    }

    public void setValue3(String k, int v) {
        putAndApply(k, v);
    }

    public int getValue3(String k, int defVal) {
        return prefs.getInt(k, defVal);
    }

    public void setValue4(String k, int v) {
        putAndApply(k, v);
    }

    public int getValue4(String k, int defVal) {
        return prefs.getInt(k, defVal);
    }

    public void setValue5(String k, int v) {
        putAndApply(k, v);
    }

    public int getValue5(String k, int defVal) {
        return prefs.getInt(k, defVal);
    }

    public void setValue6(String k, int v) {
        putAndApply(k, v);
    }

    public int getValue6(String k, int defVal) {
        return prefs.getInt(k, defVal);
    }

    public void setValue7(String k, int v) {
        putAndApply(k, v);
    }

    public int getValue7(String k, int defVal) {
        return prefs.getInt(k, defVal);
    }

    public void setValue8(String k, int v) {
        putAndApply(k, v);
    }

    public int getValue8(String k, int defVal) {
        return prefs.getInt(k, defVal);
    }

    public void setValue9(String k, int v) {
        putAndApply(k, v);
    }

    public int getValue9(String k, int defVal) {
        return prefs.getInt(k, defVal);
    }

    public void setValue10(String k, int v) {
        putAndApply(k, v);
    }

    public int getValue10(String k, int defVal) {
        return prefs.getInt(k, defVal);
    }

    public void setValue11(String k, int v) {
        putAndApply(k, v);
    }

    public void setValue12(String k, int v) {
        putAndApply(k, v);
    }

    public int getValue11(String k, int defVal) {
        return prefs.getInt(k, defVal);
    }

    public int getValue12(String k, int defVal) {
        return prefs.getInt(k, defVal);
    }


    private void putAndApply(String k, int v) {
        prefs.putInt(k, v);
        prefs.apply();
    }

    public void setValue13(String k, int v) {
        putAndApply(k, v);
    }

    public int getValue13(String k, int defVal) {
        return prefs.getInt(k, defVal);
    }

    public void setValue14(String k, int v) {
        putAndApply(k, v);
    }


}
