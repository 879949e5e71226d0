/*
 * Wraps one bitmap as a Drawable that is always drawn unscaled at its origin, so its placement
 * comes entirely from the view's image matrix. Alpha and the colour filter go to one shared Paint.
 * The intrinsic size is the bitmap's pixel size, which ImageViewTouchBase uses to fit and measure
 * the picture.
 */
package com.miribex.lib.imagezoom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A Drawable that draws one bitmap at its own size.
 */
public class FastBitmapDrawable extends Drawable {
    protected Bitmap mBitmap;
    /**
     * FILTER_BITMAP_FLAG smooths the bitmap when the view's matrix scales it.
     */
    protected Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public FastBitmapDrawable(Bitmap b) {
        mBitmap = b;
    }

    @Override
    public void draw(Canvas canvas) {
        // A null or recycled bitmap draws nothing instead of raising an error.
        if (mBitmap != null && !mBitmap.isRecycled())
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
