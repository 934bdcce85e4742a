/*
 * Draws the source through a clamped bitmap shader into a new ARGB_8888 bitmap of the same size,
 * filling only a rounded rectangle inset by the margin. The shader is not offset, so every pixel
 * stays where it was: the margin crops the image's border rather than shrinking it.
 */
package com.e2g2.views;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the corners of an image. The result has the size of the
 * source; the image is drawn inset by {@code margin} pixels on every side with corners of
 * {@code radius} pixels, and the area outside stays transparent.
 */
public class RoundedTransformation implements Transformation {

    private final int radius;
    private final int margin;

    public RoundedTransformation(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        RectF rect = new RectF(margin, margin, width - margin, height - margin);
        canvas.drawRoundRect(rect, radius, radius, paint);

        if (output != source) {
            // Picasso expects a transformation that returns a new bitmap to recycle the source,
            // and createBitmap always gives a new one here.
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        // Picasso caches by this key, so both settings are included to keep different roundings
        // apart.
        return "rounded(radius=" + radius + ", margin=" + margin + ")";
    }
}
