/*
 * Collects client language, country, channel and fixed version values, and serializes them into a
 * flat JSON object string.
 */
package com.galnera.battery.entity.model;

import com.galnera.battery.activity.BlueBatteryApplication;
import com.galnera.battery.util.ChannelUtils;

import org.json.JSONObject;

public class BaseConfigClientParam {

	private String mLang = "en";
	private String mCountry = "US";
	/**
	 * Resolved at construction of each instance, so the application context must already be
	 * available when this object is created.
	 */
	private String mChannel = ChannelUtils
            .getChannel(BlueBatteryApplication.getAppContext());
	/**
	 * Fixed literals with no setter; they are sent as cversion_name and cversion_number.
	 */
	private String mVersionName = "1.1.1";
	private int mVersionCode = 12;

    public void setLang(String lang) {
        this.mLang = lang;
    }

    public void setCountry(String country) {
        this.mCountry = country;
    }

    public void setChannel(String channel) {
        this.mChannel = channel;
    }

    public String toJsonString() {
        String retVal = null;
        // If building the JSON throws, the empty catch leaves retVal null, so callers must handle
        // a null result.
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("lang", mLang);
            jsonObj.put("country", mCountry);
            // A null channel drops the key entirely, because JSONObject.put with a null value
            // removes the mapping.
            jsonObj.put("channel", mChannel);
            jsonObj.put("cversion_name", mVersionName);
            jsonObj.put("cversion_number", mVersionCode);
            retVal = jsonObj.toString();
        } catch (Exception e) {
        }
        return retVal;
    }

}
