package com.galnera.battery.engine.network;

import android.app.Application;
import android.content.Context;

import com.a.a.a.d;
import com.a.a.a.f;
import com.a.a.a.k;
import com.a.a.h;
import com.a.a.i;
import com.a.a.l;
import com.a.a.m;
import com.a.a.n;
import com.a.a.s;
import com.galnera.battery.activity.BlueBatteryApplication;
import com.galnera.battery.entity.StoragePaths;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequester {

    private com.a.a.m requestQueue;


    private m getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = k.a(BlueBatteryApplication.getAppContext());
        }

        File cacheDir = new File(StoragePaths.ROOT_DIR, "cache");
        d cache = new d(cacheDir);
        requestQueue.a();
        requestQueue.a(new com.a.a.a.c(cache, null));

        return requestQueue;
    }

    @Deprecated
    public void init(Context context) {
        if (context != null) {
            if (context instanceof Application) {
                requestQueue = k.a(context);
            } else {
                throw new IllegalArgumentException("context must be Application context");
            }
        }
    }

    public l<JSONObject> requestJson(String url,final ResponseCallback callback) {
        com.a.a.l<JSONObject> request = new JsonRequest(url,new n.b<JSONObject>(){

            @Override
            public void a(JSONObject jsonObject) {
                callback.onResponse(jsonObject);
            }
        },new n.a_2(){

            @Override
            public void a(s volleyError) {
                if(volleyError instanceof com.a.a.r) {
                    callback.onError(1);
                } else if(volleyError instanceof com.a.a.j) {
                    callback.onError(3);
                }else if(volleyError instanceof com.a.a.a_2){
                    //此类错误不回调
                }else if(volleyError instanceof com.a.a.q){
                    callback.onError(2);
                }else if(volleyError instanceof h) {
                    callback.onError(6);
                }else if(volleyError instanceof com.a.a.k) {
                    //解析出错
                    callback.onError(5);
                }
            }
        });
        request.a(new com.a.a.d(5*1000,1,1.0f));
        getRequestQueue().a(request);
        return request;
    }

    private static class JsonRequest extends com.a.a.l<JSONObject> {

        private n.b<JSONObject> listener;

        public JsonRequest(String url, n.b<JSONObject> listener, n.a_2 errorListener) {
            super(0, url, errorListener); // GET
            this.listener = listener;
        }

        @Override
        protected n<JSONObject> a(i response) {
            n result = null;
            try {
                String jsonString = new String(response.b,
                        f.a(response.c));
                result = n.a(new JSONObject(jsonString),
                        f.a(response));
            } catch (UnsupportedEncodingException e) {
                result = n.a(new com.a.a.k(e));
            } catch (JSONException je) {
                result = n.a(new com.a.a.k(je));
            }
            return result;
        }

        @Override
        protected void a(JSONObject response) {
            listener.a(response);
        }
    }

}
