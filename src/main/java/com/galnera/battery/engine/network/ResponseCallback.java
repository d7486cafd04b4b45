/*
 * Receives either a parsed JSON body or a JsonRequester error code.
 */
package com.galnera.battery.engine.network;

import org.json.JSONObject;

public interface ResponseCallback {

    void onResponse(JSONObject response);

    void onError(int error);
}
