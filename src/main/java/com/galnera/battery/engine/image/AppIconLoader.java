package com.galnera.battery.engine.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.b.a.d.b.b_2;
import com.b.a.d.b.k;
import com.b.a.d.c.l;
import com.b.a.d.e;
import com.b.a.e_2;
import com.b.a.g_2;
import com.b.a.j.h;
import com.galnera.battery.util.PackageUtils;
import com.tool.business.R;

import java.io.IOException;

public class AppIconLoader {
    public static void loadAppIcon(Context context,String id,ImageView imageView){
        e_2.b(context).
        a(new PassThroughLoader(), String.class).
        a(String.class).
        a(Drawable.class).
        b(new AppIconFetcher(context,id)).
        b(b_2.NONE).
        b(id).a(imageView);
    }

    public static void loadImage(Context fromContext,String url,ImageView imageView){
        e_2.b(fromContext.getApplicationContext()).
                a(url).a(imageView);
    }


    static class PassThroughLoader<T> implements l<T,T> {

        @Override
        public com.b.a.d.a.c<T> a(final T model, int width, int height) {
            return new com.b.a.d.a.c<T>() {
                @Override
                public T a(g_2 priority) throws Exception {
                    return model;
                }

                @Override
                public void a() {
                    // Do nothing.
                }

                @Override
                public void c() {
                    // Do nothing.
                }

                @Override
                public String b() {
                    return "PassThroughDataFetcher";
                }
            };
        }
    }

     static class AppIconFetcher implements e<String, Drawable> {

        private String cacheKey = "default_id";

        private final Context context;

        public AppIconFetcher(Context context,String cacheKey) {
            this.context = context;
            this.cacheKey = cacheKey;
        }

        @Override
        public k<Drawable> a(String model, int width, int height) throws IOException {
            Drawable drawable = PackageUtils.getAppIcon(context,model);
            if(drawable.getConstantState() == null) {
                drawable = context.getResources().getDrawable((R.drawable.fs));
            }
            return new com.b.a.d.d.b.a_2<Drawable>(drawable) {
                @Override
                public int c() {
                    if (a instanceof BitmapDrawable) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) a;
                        return h.a(bitmapDrawable.getBitmap());
                    }
                    return 1;
                }

                @Override
                public void d() {
                    // Do nothing.
                }
            };
        }

        @Override
        public String a() {
            return "decodeAppIcon_"+cacheKey;
        }
    }
}
