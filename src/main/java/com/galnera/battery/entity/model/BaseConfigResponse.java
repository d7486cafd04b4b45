/*
 * Gson maps a base-config JSON response onto string fields, and each getter substitutes a fixed
 * default string when its key was absent or null, so none of these getters returns null.
 */
package com.galnera.battery.entity.model;

import com.google.gson.annotations.SerializedName;

public class BaseConfigResponse {

    @SerializedName("boost_scantime")
    private String mBoostScanTime;
    @SerializedName("remark_ga1")
    private String mRemarkGa;
    @SerializedName("remark_country2")
    private String mRemarkCountry;
    @SerializedName("remark_time")
    private String mRemarkTime;
    @SerializedName("remark_style")
    private String mRemarkStyle;
    /**
     * Key and field names differ here: the boost_color value fills the memory level.
     */
    @SerializedName("boost_color")
    private String mMemoryLevel;
    @SerializedName("new_click")
    private String mNewClick;
    @SerializedName("icon_time")
    private String mIconTime;
    @SerializedName("cpu")
    private String mCpu;

    /**
     * Values stay strings, so numeric ones such as the scan time default "10" must be parsed by
     * callers, which fails on non-numeric server text.
     */
    public String getBoostScanTime() {
        return mBoostScanTime == null ? "10" : mBoostScanTime;
    }

    public String getRemarkGa() {
        return mRemarkGa == null ? "1" : mRemarkGa;
    }

    public String getRemarkCountry() {
        return mRemarkCountry == null ? "1" : mRemarkCountry;
    }

    public String getRemarkTime() {
        return mRemarkTime == null ? "1" : mRemarkTime;
    }

    public String getRemarkStyle() {
        return mRemarkStyle == null ? "1" : mRemarkStyle;
    }

    public String getMemoryLevel() {
        return mMemoryLevel == null ? "0" : mMemoryLevel;
    }

    public String getNewClick() {
        return mNewClick == null ? "1" : mNewClick;
    }

    public String getIconTime() {
        return mIconTime == null ? "3" : mIconTime;
    }

    /**
     * Defaults to "-1" unlike the others; an empty string from the server is not null, so it
     * passes through instead of the default.
     */
    public String getCpu() {
        return mCpu == null ? "-1" : mCpu;
    }
}
