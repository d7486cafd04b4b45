/*
 * Loads images into ImageViews through Glide. App icons use the package name itself as the model:
 * PassThroughLoader hands that string on unchanged, and AppIconDecoder turns it into the installed
 * app's icon through PackageUtils, with the disk cache switched off. Plain URLs go through Glide's
 * default pipeline, bound to the application context.
 */
package com.galnera.battery.engine.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.util.Util;
import com.galnera.battery.util.PackageUtils;
import com.tool.business.R;

import java.io.IOException;

public class AppIconLoader {
    public static void loadAppIcon(Context context,String packageName,ImageView imageView){
        // The from and as calls declare String data in and Drawable out, which lets the custom
        // decoder take the place of Glide's normal decoding.
        Glide.with(context).
        using(new PassThroughLoader<String>(), String.class).
        from(String.class).
        as(Drawable.class).
        decoder(new AppIconDecoder(context,packageName)).
        diskCacheStrategy(DiskCacheStrategy.NONE).
        load(packageName).into(imageView);
    }

    public static void loadImage(Context fromContext,String url,ImageView imageView){
        // Using the application context ties the load to the app's lifetime rather than to the
        // calling screen.
        Glide.with(fromContext.getApplicationContext()).
                load(url).into(imageView);
    }


    /**
     * Model and data share one type. The fetcher has nothing to release or cancel, and its id is
     * the same for every package, so only the decoder id differs per icon.
     */
    static class PassThroughLoader<T> implements ModelLoader<T,T> {

        @Override
        public com.bumptech.glide.load.data.DataFetcher<T> getResourceFetcher(final T model, int width, int height) {
            return new com.bumptech.glide.load.data.DataFetcher<T>() {
                @Override
                public T loadData(Priority priority) throws Exception {
                    return model;
                }

                @Override
                public void cleanup() {
                    // Do nothing.
                }

                @Override
                public void cancel() {
                    // Do nothing.
                }

                @Override
                public String getId() {
                    return "PassThroughDataFetcher";
                }
            };
        }
    }

     static class AppIconDecoder implements ResourceDecoder<String, Drawable> {

        private String cacheKey = "default_id";

        private final Context context;

        /**
         * loadAppIcon passes the package name as cacheKey, so for com.example.app getId returns
         * decodeAppIcon_com.example.app; the default value is always replaced.
         */
        public AppIconDecoder(Context context,String cacheKey) {
            this.context = context;
            this.cacheKey = cacheKey;
        }

        @Override
        public Resource<Drawable> decode(String model, int width, int height) throws IOException {
            Drawable drawable = PackageUtils.getAppIcon(context,model);
            // A drawable without a constant state is swapped for the bundled R.drawable.fs
            // resource.
            if(drawable.getConstantState() == null) {
                drawable = context.getResources().getDrawable((R.drawable.fs));
            }
            return new com.bumptech.glide.load.resource.drawable.DrawableResource<Drawable>(drawable) {
                @Override
                public int getSize() {
                    // Byte size reported for memory-cache accounting. A BitmapDrawable counts its
                    // bitmap, so 96x96 at 4 bytes per pixel gives 36864; any other drawable counts
                    // as 1.
                    if (drawable instanceof BitmapDrawable) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                        return Util.getBitmapByteSize(bitmapDrawable.getBitmap());
                    }
                    return 1;
                }

                @Override
                public void recycle() {
                    // Do nothing.
                }
            };
        }

        @Override
        public String getId() {
            return "decodeAppIcon_"+cacheKey;
        }
    }
}
