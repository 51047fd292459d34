/*
 * Memory cache for Volley's ImageLoader that holds bitmaps by URL in one static LruCache shared by
 * every instance, with a limit of an eighth of the maximum heap.
 */
package com.renbeza.employe.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory bitmap cache for Volley's ImageLoader, sized at one eighth of the app's memory and
 * shared by all loaders.
 */
public class ImageCacheUtils implements ImageLoader.ImageCache {

    private static LruCache<String, Bitmap> cache;

    public ImageCacheUtils(Context context) {
        // Locking on the class lets concurrent constructors create the cache only once.
        synchronized (ImageCacheUtils.class) {
            if (cache == null) {
                // For example, a 256 MB heap limit allows 32 MB of bitmaps.
                int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
                cache = new LruCache<String, Bitmap>(maxSize) {
                    @Override
                    protected int sizeOf(String key, Bitmap value) {
                        // Entries are weighed in bytes, so maxSize acts as a byte budget.
                        return value.getRowBytes() * value.getHeight();
                    }
                };
            }
        }
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }
}
