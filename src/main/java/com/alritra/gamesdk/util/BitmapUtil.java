package com.alritra.gamesdk.util;

import android.graphics.Bitmap;

/**
 * 图片压缩
 */
public class BitmapUtil {

    // 缩小到不超过 width x height (保持比例)
    public static Bitmap zipBitmap(String path, int width, int height) {
        return WXUtil.extractThumbNail(path, height, width, false);
    }
}
