/*
 * Shows a default drawable in an ImageView, then fills the view from a URL on a new thread. Each
 * decoded bitmap is kept in an in-memory map keyed by URL. The view's tag holds the last URL asked
 * for, and the main-thread post checks it, so a late download does not overwrite a newer request.
 * init sets the default drawable by name; without it no placeholder is set.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步加载网络图片到 ImageView; 加载完成前 (及失败时) 显示默认图
 */
public class AsyncImageLoader {
    private static final AsyncImageLoader instance = new AsyncImageLoader();
    /**
     * Worker threads write to the map while load reads it on the caller thread, so both sides
     * synchronize on it; entries are never removed.
     */
    private final HashMap<String, Bitmap> cache = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int defaultResId;

    public static AsyncImageLoader getInstance() {
        return instance;
    }

    public void init(Context context, String defaultDrawableName) {
        defaultResId = ResourceUtil.getDrawableId(context, defaultDrawableName);
    }

    public void load(final ImageView imageView, final String url) {
        // defaultResId stays 0 until init finds the drawable.
        if (defaultResId != 0) {
            imageView.setImageResource(defaultResId);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Set before the cache check and the thread start, so the later tag comparison sees the
        // newest URL for this view.
        imageView.setTag(url);
        synchronized (cache) {
            if (cache.containsKey(url)) {
                imageView.setImageBitmap(cache.get(url));
                return;
            }
        }
        // Two quick loads of the same uncached URL start two downloads; the last put wins.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // Null when the stream is not a decodable image; the view then keeps the
                    // default.
                    if (bitmap == null) {
                        return;
                    }
                    synchronized (cache) {
                        cache.put(url, bitmap);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 列表复用的 ImageView 可能已换成别的图片
                            if (url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    SDKLog.e("load image error:" + url);
                }
            }
        }).start();
    }
}
