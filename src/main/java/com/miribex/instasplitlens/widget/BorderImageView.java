/*
 * Draws the image as usual and, while turned on, an opaque stroke 4 pixels wide around the view's
 * edge.
 */
package com.miribex.instasplitlens.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws a border around itself while setShowBorder(true).
 */
public class BorderImageView extends ImageView {
    private boolean mShowBorder = false;
    private final Paint mBorderPaint = new Paint();

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setColor(0xFFFF9800);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(4);
    }

    public void setShowBorder(boolean show) {
        mShowBorder = show;
        // Redraws at once so the change shows without waiting for another layout pass.
        invalidate();
    }

    public boolean isShowBorder() {
        return mShowBorder;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowBorder)
            canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, mBorderPaint);
    }
}
