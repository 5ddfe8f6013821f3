package com.talnoria.helpers.ui.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds a picture's corners; the radius is given in dp and drawn at
 * the screen's density.
 */
public class RoundedCornersTransform implements Transformation {

    private final int radiusDp;
    private final float radiusPx;

    public RoundedCornersTransform(Context context, int radius) {
        this.radiusDp = radius;
        this.radiusPx = radius * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), config);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radiusPx, radiusPx, paint);

        if (bitmap != source)
            source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        return "rounded_corners(" + radiusDp + ")";
    }
}
