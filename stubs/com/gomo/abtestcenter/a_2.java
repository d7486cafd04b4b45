package com.gomo.abtestcenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * Stand-in for the AB-test center SDK, which is not served: a small working client. A request
 * GETs the AB-test config of the requested business ids from the config server (the host named by
 * the system property battery.config.server, else the SDK's own host) and hands the body to the
 * callback; transport errors, refused answers and unreadable bodies go to the error callbacks.
 */
public class a_2 {

    private static RequestQueue sQueue;
    private static Context sQueueContext;

    private final Context context;
    private final String url;

    private a_2(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /**
     * Sends the request; the callback is answered on the main thread.
     */
    public void a(final b callback) throws com.gomo.abtestcenter.b.a_2 {
        if (callback == null) {
            throw new com.gomo.abtestcenter.b.a_2("callback is null");
        }
        if (context == null) {
            throw new com.gomo.abtestcenter.b.a_2("context is null");
        }
        if (url == null) {
            throw new com.gomo.abtestcenter.b.a_2("no business ids");
        }
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                JSONObject json;
                try {
                    json = new JSONObject(body);
                } catch (Exception e) {
                    callback.a("unreadable AB-test answer", e);
                    return;
                }
                if (!json.optBoolean("success")) {
                    callback.a(json.optString("message"), json.optInt("status"));
                    return;
                }
                callback.a(body);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.a(error);
            }
        });
        request.setShouldCache(false);
        queue(context).add(request);
    }

    private static synchronized RequestQueue queue(Context context) {
        Context app = context.getApplicationContext();
        if (sQueue == null || sQueueContext != app) {
            sQueue = Volley.newRequestQueue(app);
            sQueueContext = app;
        }
        return sQueue;
    }

    /**
     * Records that the user takes part in the given test of a business id (kept on the device).
     */
    public static void a(Context context, int productId, int businessId, int abtestId, int filterId) {
        SharedPreferences sp = context.getSharedPreferences("abtest_center", Context.MODE_PRIVATE);
        sp.edit().putString("joined_" + productId + "_" + businessId, abtestId + "/" + filterId).apply();
    }

    /** The answers of a request. */
    public interface b {

        /** The AB-test config body. */
        void a(String abTestData);

        /** The body could not be read. */
        void a(String failedInfo, Exception e);

        /** The request failed on the way. */
        void a(VolleyError volleyError);

        /** The server refused the request with this message and status. */
        void a(String message, int status);
    }

    /** Builds a request. */
    public static class a_3 {

        /** How the client identifies the package. */
        public enum a_4 {
            MAIN_PACKAGE
        }

        private int[] businessIds;
        private Integer channel;
        private int productId;
        private String versionName;
        private String androidId;
        private String country;
        private String buyChannel;
        private a_4 entrance;
        private int installedDays;
        private int userType;

        /** Business ids whose configs are requested. */
        public a_3 a(int[] ids) {
            this.businessIds = ids;
            return this;
        }

        /** Install channel. */
        public a_3 a(Integer channel) {
            this.channel = channel;
            return this;
        }

        /** Product id. */
        public a_3 b(int productId) {
            this.productId = productId;
            return this;
        }

        /** The first string given is the client version, a second one the device (android) id. */
        public a_3 c(String value) {
            if (versionName == null) {
                versionName = value;
            } else {
                androidId = value;
            }
            return this;
        }

        /** Country code. */
        public a_3 a(String country) {
            this.country = country;
            return this;
        }

        /** Buy channel of the user. */
        public a_3 b(String buyChannel) {
            this.buyChannel = buyChannel;
            return this;
        }

        public a_3 a(a_4 entrance) {
            this.entrance = entrance;
            return this;
        }

        /** Days since install. */
        public a_3 d(int days) {
            this.installedDays = days;
            return this;
        }

        /** 1 for an upgrade user, 2 for a new one. */
        public a_3 e(int userType) {
            this.userType = userType;
            return this;
        }

        public a_2 a(Context context) {
            if (businessIds == null || businessIds.length == 0) {
                return new a_2(context, null);
            }
            String host = System.getProperty("battery.config.server");
            if (host == null || host.isEmpty()) {
                host = "http://abtest.vendor.example";
            }
            StringBuilder sid = new StringBuilder();
            for (int id : businessIds) {
                sid.append(sid.length() == 0 ? "" : ",").append(id);
            }
            StringBuilder url = new StringBuilder(host).append("/abtestcenter/cfg?sid=").append(sid);
            append(url, "cid", channel);
            append(url, "pid", productId);
            append(url, "cversion", versionName);
            append(url, "local", country);
            append(url, "buychannel", buyChannel);
            append(url, "entrance", entrance);
            append(url, "cdays", installedDays);
            append(url, "user", userType);
            append(url, "aid", androidId);
            return new a_2(context, url.toString());
        }

        private static void append(StringBuilder url, String name, Object value) {
            if (value != null) {
                url.append('&').append(name).append('=').append(android.net.Uri.encode(String.valueOf(value)));
            }
        }
    }
}
