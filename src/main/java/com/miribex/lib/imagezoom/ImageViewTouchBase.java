/*
 * Draws one bitmap through two matrices that getImageViewMatrix combines: first mBaseMatrix, which
 * getProperBaseMatrix rebuilds from the view size and display type, then mSuppMatrix, which the
 * pan, zoom and rotate helpers change with post operations in view pixels. Every change ends in
 * applyMatrix, which hands the product to the ImageView and redraws. Setting a bitmap, or a new
 * view size while mLayoutChange is true, rebuilds the base and clears the user's matrix.
 * setImageBitmapWithStatKeep and setDisplayType keep the user's matrix. Zoom is clamped by
 * mMinZoom and mMaxZoom, where a value of zero or below means the default.
 */
package com.miribex.lib.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows one bitmap through a matrix: a base matrix that places the bitmap in the view by its
 * DisplayType, followed by the user's own matrix (pan, zoom, rotation).
 */
public class ImageViewTouchBase extends ImageView {

    public enum DisplayType {
        /** The bitmap at its own size, at the top-left corner. */
        NONE,
        /** The whole bitmap, scaled to fit the view and centred. */
        FIT_TO_SCREEN
    }

    static final float DEFAULT_MAX_SCALE = 4f;
    /**
     * This is the scale of the user's matrix alone, so 1 means the base placement, and by default
     * zooming out below the fit is blocked.
     */
    static final float DEFAULT_MIN_SCALE = 1f;

    protected Matrix mBaseMatrix = new Matrix();
    protected Matrix mSuppMatrix = new Matrix();
    protected RectF mScrollRect = new RectF();
    protected DisplayType mDisplayType = DisplayType.NONE;
    /**
     * Holding -1, or any value not above zero, makes getMaxScale fall back to DEFAULT_MAX_SCALE.
     * _setImageDrawable overwrites both limits on every new image.
     */
    protected float mMaxZoom = -1f;
    protected float mMinZoom = -1f;
    /**
     * Set by postRadius, which redraws after storing it.
     */
    protected int mRadius = 0;
    /**
     * While true, a change of the view's size places the bitmap again and drops the user's matrix.
     */
    private boolean mLayoutChange = true;
    /**
     * Both start at -1 so the first onLayout always counts as a size change and places the bitmap.
     */
    private int mThisWidth = -1;
    private int mThisHeight = -1;

    // Gesture state of ImageViewTouch: mode 1 drags, 2 follows a lifted finger, 3 pinches about
    // mMid, with the last finger spacing and angle.
    protected int mode = 0;
    protected PointF mStart = new PointF();
    protected PointF mMid = new PointF();
    protected float oldDist = 1f;
    protected float oldDegree = 0f;

    public ImageViewTouchBase(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        // With the MATRIX scale type, ImageView draws through the matrix given to setImageMatrix.
        // With any other type, the matrices here would have no effect.
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        if (type == mDisplayType)
            return;
        mDisplayType = type;
        // Before the first layout the width is 0 and the fit can't be computed, so onLayout places
        // the bitmap later. Unlike a size change, this keeps the user's matrix.
        if (getDrawable() != null && getWidth() > 0) {
            getProperBaseMatrix(getDrawable(), mBaseMatrix);
            applyMatrix();
        }
    }

    public void setLayoutChange(boolean layoutChange) {
        mLayoutChange = layoutChange;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = right - left;
        int h = bottom - top;
        // A layout that keeps the same size leaves both matrices alone.
        if (w == mThisWidth && h == mThisHeight)
            return;
        mThisWidth = w;
        mThisHeight = h;
        if (getDrawable() != null && mLayoutChange) {
            getProperBaseMatrix(getDrawable(), mBaseMatrix);
            // Clearing the user's matrix shows the whole new fit; otherwise a pan measured in the
            // old size's pixels would carry over.
            mSuppMatrix.reset();
            applyMatrix();
        }
    }

    /**
     * Shows the bitmap placed by the display type, with the user's matrix cleared. Null empties
     * the view.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        _setImageDrawable(bitmap == null ? null : new FastBitmapDrawable(bitmap), null, -1f, -1f);
    }

    /**
     * Shows a new bitmap through the matrices of the old one, so the user's pan and zoom stay.
     */
    public void setImageBitmapWithStatKeep(Bitmap bitmap) {
        // mBaseMatrix is not rebuilt, so a bitmap of another size is placed by the old bitmap's
        // fit. applyMatrix re-sends the unchanged product for the new drawable.
        super.setImageDrawable(bitmap == null ? null : new FastBitmapDrawable(bitmap));
        applyMatrix();
    }

    protected void _setImageDrawable(final Drawable drawable, final Matrix initial_matrix, float min_zoom, float max_zoom) {
        super.setImageDrawable(drawable);
        mBaseMatrix.reset();
        // With no width yet, the base stays identity until onLayout sees the first size.
        if (drawable != null && getWidth() > 0)
            getProperBaseMatrix(drawable, mBaseMatrix);
        mSuppMatrix.reset();
        if (initial_matrix != null)
            mSuppMatrix.set(initial_matrix);
        // The -1 passed by setImageBitmap resets the limits to the defaults of 1 and 4.
        mMinZoom = min_zoom;
        mMaxZoom = max_zoom;
        applyMatrix();
    }

    public Bitmap getImageBitmap() {
        Drawable d = getDrawable();
        // Only drawables made by this class carry a bitmap. Any other drawable, or none, gives
        // null.
        return d instanceof FastBitmapDrawable ? ((FastBitmapDrawable) d).getBitmap() : null;
    }

    /**
     * The matrix the bitmap is drawn through: the base matrix, then the user's.
     */
    public Matrix getImageViewMatrix() {
        // Each call returns a new matrix, so callers may change it without touching the view's
        // state. postConcat applies the user's matrix after the base, so pans and zooms act in
        // view pixels.
        Matrix m = new Matrix(mBaseMatrix);
        m.postConcat(mSuppMatrix);
        return m;
    }

    /**
     * The bitmap's bounds in view coordinates; empty when there is no bitmap.
     */
    public RectF getBitmapRect() {
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // Example: a 100x50 bitmap with a base scale of 2 and a user translation of 10,0 maps
            // to left 10, top 0, right 210, bottom 100.
            getImageViewMatrix().mapRect(rect);
        }
        return rect;
    }

    /**
     * Fits the whole drawable into the view for FIT_TO_SCREEN; identity for NONE.
     */
    protected void getProperBaseMatrix(Drawable drawable, Matrix matrix) {
        matrix.reset();
        if (mDisplayType != DisplayType.FIT_TO_SCREEN)
            return;
        float w = drawable.getIntrinsicWidth();
        float h = drawable.getIntrinsicHeight();
        // The smaller ratio keeps the whole drawable inside the view. Example: 2000x1000 in a
        // 1080x1080 view gives min(0.54, 1.08) = 0.54, so the picture is 1080x540 and is moved
        // down by (1080 - 540) / 2 = 270 to centre it.
        float scale = Math.min(getWidth() / w, getHeight() / h);
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
    }

    /**
     * Scales the drawable to cover the whole view from its top-left corner, so that it can then be
     * pushed against any corner without leaving a gap.
     */
    public void getProperBaseMatrix2(Drawable drawable, Matrix matrix) {
        if (drawable == null)
            return;
        // The larger ratio makes both sides at least as large as the view's. Example: 2000x1000 in
        // a 1080x1080 view gives max(0.54, 1.08) = 1.08, so the picture is 2160x1080 from the
        // top-left corner. The float casts keep the division from truncating.
        float scale = Math.max(getWidth() / (float) drawable.getIntrinsicWidth(),
                getHeight() / (float) drawable.getIntrinsicHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        applyMatrix();
    }

    protected void postTranslate(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    /**
     * Zooms about the pinch centre, held between the minimum and maximum scale.
     */
    protected void postScale(float scale) {
        float current = getScale();
        // The requested step is clamped on the total zoom, then turned back into a step. Example:
        // at zoom 3, a pinch of 2 asks for 6, which is held to 4, so the applied step is 4 / 3.
        float target = Math.max(getMinScale(), Math.min(getMaxScale(), current * scale));
        scale = target / current;
        // Scaling about mMid keeps the point under the pinch centre still on screen.
        mSuppMatrix.postScale(scale, scale, mMid.x, mMid.y);
        applyMatrix();
    }

    protected void postRotation(float degree) {
        // Rotation also turns about mMid and has no limit.
        mSuppMatrix.postRotate(degree, mMid.x, mMid.y);
        applyMatrix();
    }

    protected void postRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    protected void panBy(double dx, double dy) {
        postTranslate((float) dx, (float) dy);
    }

    /**
     * The zoom of the user's matrix.
     */
    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        // The length of the first column gives the zoom whatever the rotation. For example, a zoom
        // of 2 turned 90 degrees has MSCALE_X 0 and MSKEW_Y 2, which gives 2.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public float getMaxScale() {
        return mMaxZoom > 0 ? mMaxZoom : DEFAULT_MAX_SCALE;
    }

    private float getMinScale() {
        return mMinZoom > 0 ? mMinZoom : DEFAULT_MIN_SCALE;
    }

    /**
     * A value of zero or below brings back DEFAULT_MIN_SCALE through getMinScale. The setting
     * lasts until the next _setImageDrawable.
     */
    public void setMinScale(float minScale) {
        mMinZoom = minScale;
    }

    private void applyMatrix() {
        setImageMatrix(getImageViewMatrix());
        invalidate();
    }
}
