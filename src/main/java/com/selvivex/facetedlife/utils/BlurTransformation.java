/*
 * Blurs images for Glide. It draws the source onto a bitmap shrunk by sampling, then runs separate
 * horizontal and vertical box blurs over its pixel array. equals, hashCode and updateDiskCacheKey
 * all depend on radius and sampling, so Glide caches each setting apart.
 */
package com.selvivex.facetedlife.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide高斯模糊（近似）：先按sampling缩小，再做radius半径的盒式模糊
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "com.selvivex.facetedlife.utils.BlurTransformation.1";

    private final int radius;//模糊半径
    private final int sampling;//缩小倍数

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // sampling must be at least 1; for example, a 1000×600 source with sampling 4 becomes
        // 250×150, and max keeps tiny sources at 1 pixel. The result keeps this reduced size
        // rather than outWidth×outHeight.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas before drawing makes drawBitmap shrink the source to fit; the filter
        // flag smooths that downscale.
        canvas.scale(1f / sampling, 1f / sampling);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[pixels.length];
        //横竖各一遍盒式模糊，重复三次接近高斯效果
        for (int i = 0; i < 3; i++) {
            // Each round blurs rows from pixels into temp, then columns from temp back into
            // pixels, so after the loop pixels holds the result.
            boxBlur(pixels, temp, width, height, true);
            boxBlur(temp, pixels, width, height, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 一维盒式模糊
     *
     * @param horizontal true按行，false按列
     */
    private void boxBlur(int[] in, int[] out, int width, int height, boolean horizontal) {
        int lineCount = horizontal ? height : width;
        int lineLen = horizontal ? width : height;
        for (int line = 0; line < lineCount; line++) {
            for (int i = 0; i < lineLen; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clamped to the line, so edge pixels average fewer values: with
                // radius 2, i = 0 averages k = 0..2 and n is 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(lineLen - 1, i + radius); k++) {
                    int c = horizontal ? in[line * width + k] : in[k * width + line];
                    // The unsigned shift keeps alpha non-negative; each channel is summed and
                    // averaged on its own, then packed back as ARGB.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                out[index] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation
                && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + sampling).getBytes(Charset.forName("UTF-8")));
    }
}
