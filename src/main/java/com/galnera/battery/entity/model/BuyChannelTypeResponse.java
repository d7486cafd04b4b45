/*
 * Gson fills one string from the buychanneltype key, and the getter returns "0" when it is absent.
 */
package com.galnera.battery.entity.model;

import com.google.gson.annotations.SerializedName;

public class BuyChannelTypeResponse {

	@SerializedName("buychanneltype")
	private String mBuychanneltype;

	public String getBuychanneltype() {
		return mBuychanneltype == null ? "0" : mBuychanneltype;
	}
}
