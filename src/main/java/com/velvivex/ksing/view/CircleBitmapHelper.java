/*
 * Draws the source drawable into a square bitmap, then paints that picture as a circle through a
 * shader and strokes a coloured ring on its rim. All the work happens once in the constructor, and
 * get() returns the single resulting drawable.
 */
package com.velvivex.ksing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.velvivex.ksing.utils.DisplayUtils;

/**
 * Makes a round face with a coloured ring from a picture.
 */
public class CircleBitmapHelper {
    private final Drawable mDrawable;

    /**
     * @param size width and height in dp
     */
    public CircleBitmapHelper(Context context, Drawable source, int borderColor, int size) {
        int px = DisplayUtils.dip2px(context, size);
        // The ring is a twentieth of the width but at least 1 px; for example, 96 px gives a 4.8
        // px ring.
        float border = Math.max(1, px / 20f);
        Bitmap picture = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
        source.setBounds(0, 0, px, px);
        source.draw(new Canvas(picture));

        Bitmap round = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(round);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(picture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The picture circle stops one border short of the edge, so the ring covers its rim.
        canvas.drawCircle(px / 2f, px / 2f, px / 2f - border, paint);
        Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(border);
        ring.setColor(borderColor);
        // A stroke is centred on its radius, so drawing it half a border in keeps the whole ring
        // inside the bitmap.
        canvas.drawCircle(px / 2f, px / 2f, px / 2f - border / 2, ring);
        mDrawable = new BitmapDrawable(context.getResources(), round);
    }

    public Drawable get() {
        return mDrawable;
    }
}
