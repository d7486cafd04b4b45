/*
 * Sends HTTP GET requests through Volley, parses each body as a JSONObject and reports the outcome
 * to a ResponseCallback, turning Volley error types into small integer codes. The queue is either
 * set by init from an Application context or created lazily from the app context. Every call to
 * getRequestQueue also restarts the queue and enqueues a cache-clear request ahead of the caller's
 * request. Requests use a 5 second first timeout with one retry.
 */
package com.galnera.battery.engine.network;

import android.app.Application;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.galnera.battery.activity.BlueBatteryApplication;
import com.galnera.battery.entity.StoragePaths;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequester {

    private RequestQueue requestQueue;


    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(BlueBatteryApplication.getAppContext());
        }

        // This runs on every request, not only when the queue is created: the queue is started
        // again, and a ClearCacheRequest for the cache directory under StoragePaths.easyCleanerDir
        // is queued before the caller's request.
        File cacheDir = new File(StoragePaths.easyCleanerDir, "cache");
        DiskBasedCache cache = new DiskBasedCache(cacheDir);
        requestQueue.start();
        requestQueue.add(new ClearCacheRequest(cache, null));

        return requestQueue;
    }

    @Deprecated
    public void init(Context context) {
        // A null context leaves the field as it was, so getRequestQueue builds the queue later;
        // any non-Application context throws IllegalArgumentException.
        if (context != null) {
            if (context instanceof Application) {
                requestQueue = Volley.newRequestQueue(context);
            } else {
                throw new IllegalArgumentException("context must be Application context");
            }
        }
    }

    /**
     * Returns the enqueued request, so the caller holds a handle to it while the callback comes
     * later.
     */
    public Request<JSONObject> requestJson(String url,final ResponseCallback callback) {
        Request<JSONObject> request = new JsonRequest(url,new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject jsonObject) {
                callback.onResponse(jsonObject);
            }
        },new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The codes are timeout 1, server 2, no connection 3, parse 5 and other network 6.
                // NoConnectionError must be tested before NetworkError because it is a subclass of
                // it. Auth failures and any other error type reach no callback.
                if(volleyError instanceof TimeoutError) {
                    callback.onError(1);
                } else if(volleyError instanceof NoConnectionError) {
                    callback.onError(3);
                }else if(volleyError instanceof AuthFailureError){
                    //此类错误不回调
                }else if(volleyError instanceof ServerError){
                    callback.onError(2);
                }else if(volleyError instanceof NetworkError) {
                    callback.onError(6);
                }else if(volleyError instanceof ParseError) {
                    //解析出错
                    callback.onError(5);
                }
            }
        });
        // The first timeout is 5000 ms, with one retry and backoff 1.0, so the retry's timeout
        // grows to 5000 + 5000 x 1.0 = 10000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5*1000,1,1.0f));
        getRequestQueue().add(request);
        return request;
    }

    private static class JsonRequest extends Request<JSONObject> {

        private Response.Listener<JSONObject> listener;

        public JsonRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            this.listener = listener;
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            Response<JSONObject> result = null;
            try {
                // The charset comes from the Content-Type header, falling back to Volley's default
                // ISO-8859-1. Both charset failures and JSON failures become ParseError, which
                // requestJson reports as code 5.
                String jsonString = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers));
                result = Response.success(new JSONObject(jsonString),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                result = Response.error(new ParseError(e));
            } catch (JSONException je) {
                result = Response.error(new ParseError(je));
            }
            return result;
        }

        @Override
        protected void deliverResponse(JSONObject response) {
            // Volley calls this on the main thread after a successful parse.
            listener.onResponse(response);
        }
    }

}
