/*
 * Decodes an image file in two passes, bounds first and then subsampled pixels, and scales it to a
 * target box. bmpToByteArray encodes a bitmap as PNG bytes.
 */
package com.alritra.gamesdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片缩略与转换
 */
public class WXUtil {

    /**
     * 按宽高缩小图片; crop 时按比例铺满后居中裁剪, 否则保持比例放入 width x height
     */
    public static Bitmap extractThumbNail(String path, int height, int width, boolean crop) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The bounds pass loads no pixels; a size of 0 or less means the file could not be read,
        // so null is returned.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        double scaleW = options.outWidth * 1.0 / width;
        double scaleH = options.outHeight * 1.0 / height;
        // Fit uses the larger ratio so both sides fit inside; crop uses the smaller so both sides
        // cover. For 4000x3000 into 400x400, scaleW is 10 and scaleH is 7.5: fit gives 400x300,
        // crop gives 533x400, which is then cropped to 400x400.
        double scale = crop ? Math.min(scaleW, scaleH) : Math.max(scaleW, scaleH);
        options.inJustDecodeBounds = false;
        // Truncated to a whole sample size of at least 1; the exact size is set later by
        // createScaledBitmap.
        options.inSampleSize = Math.max(1, (int) scale);
        // Saved before the second decode, because decoding with a sample size replaces outWidth
        // and outHeight with the sampled size.
        int srcW = options.outWidth;
        int srcH = options.outHeight;
        Bitmap bm = BitmapFactory.decodeFile(path, options);
        if (bm == null) {
            return null;
        }
        // Worked out from the original size, so the target is the same whatever sample size the
        // decoder used.
        int newW = Math.max(1, (int) (srcW / scale));
        int newH = Math.max(1, (int) (srcH / scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bm, newW, newH, true);
        // createScaledBitmap can return the same object when the size does not change, so only a
        // separate source is recycled.
        if (scaled != bm) {
            bm.recycle();
        }
        if (crop && (newW > width || newH > height)) {
            // The offsets center the crop: a width of 533 gives x = (533 - 400) / 2 = 66.
            Bitmap cropped = Bitmap.createBitmap(scaled, (newW - Math.min(newW, width)) / 2,
                    (newH - Math.min(newH, height)) / 2, Math.min(newW, width), Math.min(newH, height));
            if (cropped != scaled) {
                scaled.recycle();
            }
            return cropped;
        }
        return scaled;
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Safe to recycle here because the encoded bytes are already in output.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
