/*
 * A Glide bitmap transformation that takes the centred square out of an image and draws it as an
 * anti-aliased circle. transform ignores the requested output size and passes the source to
 * cropToCircle. cropToCircle reuses a bitmap from Glide's pool when one of the right size is
 * available and creates a new one otherwise. updateDiskCacheKey feeds the class name into the
 * digest, so cached results of this transformation get their own key.
 */
package com.garritor.quickmatch51.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CircleCropTransformation extends BitmapTransformation {
    public CircleCropTransformation(Context context) {
        super();
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropToCircle(pool, toTransform);
    }

    /**
     * Writes this transformation's class name, so the disk cache key tells it apart.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update("com.garritor.quickmatch51.util.CircleCropTransformation".getBytes(CHARSET));
    }

    private static Bitmap cropToCircle(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Finds the side of the largest centred square. A 400x300 source gives size 300, an x
        // offset of 50 and a y offset of 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null)
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The circle is centred in the square, and its radius is half the side, so it touches all
        // four edges. With CLAMP tiling the shader maps each square pixel to the same canvas
        // coordinate.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }
}
