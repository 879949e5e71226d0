/*
 * Shows a base photo with part of a second photo layered over it past a split line, softens that
 * line with a blur, and renders the same pair at any square size for export. setLeftImageBitmap
 * installs the base and allocates a transparent overlay bitmap of its size. setRightImageBitmap
 * installs the overlay's source, and getAnimalFace draws nothing until both have run. The split
 * position, blur percent and mode (1 splits along x, 2 along y) live in fields that getAnimalFace
 * reads whenever it rebuilds the overlay.
 */
package com.miribex.instasplitlens.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.miribex.instasplitlens.R;
import com.miribex.lib.bitmap.BitmapUtil;
import com.miribex.lib.imagezoom.ImageViewTouch;
import com.miribex.lib.imagezoom.ImageViewTouchBase;

public class ShareMainView extends FrameLayout {
    /**
     * Bottom layer showing the base bitmap; createPicImage reuses its view matrix.
     */
    ImageViewTouch img_pic;
    /**
     * Top layer showing dstAnimal, the composited overlay.
     */
    ImageViewTouch img_face;

    Bitmap human;
    Bitmap animal;
    Bitmap dstAnimal;
    Canvas dstAnimalCanvas;
    BitmapShader mShader;
    BlurMaskFilter mBlur;
    Paint mPaint = new Paint();
    /**
     * Length of the overlay source along the split axis: its width in mode 1, its height in mode
     * 2. The rectangles in getAnimalFace use it for both sides.
     */
    int picWidth;
    int currentPercent = 50;
    int mlocation = 0;
    static int viewAlpha = 255;

    public ShareMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取inflater实例
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 根据布局文件填充view
        inflater.inflate(R.layout.view_share_main, this, true);
        img_pic = (ImageViewTouch) findViewById(R.id.img_pic);
        img_pic.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        img_pic.setLockTouch(true);

        img_face = (ImageViewTouch) findViewById(R.id.img_fg);
        img_face.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        img_face.setLockTouch(true);

    }

    public void setFacePercent(int currentPro) {
        currentPercent = currentPro;
        if (mode == 1 || mode == 2)
            getAnimalFace();
    }

    public void setLocation(int curLocation) {
        // Only stores the position; the overlay changes on the next getAnimalFace call, for
        // example through setFacePercent.
        mlocation = curLocation;
    }

    int mode = 1;

    /**
     * Copies the source pixels past the split line in place, then, when blur is positive, fills a
     * wider rectangle under a blur mask so the edge fades instead of cutting.
     */
    public void getAnimalFace() {
        if (animal == null || animal.isRecycled() || dstAnimalCanvas == null)
            return;
        // CLEAR erases every pixel, so the previous split does not show through; the resets let
        // the copy below draw plainly.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        dstAnimalCanvas.drawPaint(mPaint);
        mPaint.setXfermode(null);
        mPaint.setMaskFilter(null);
        // Example: picWidth 1000 and currentPercent 50 give 1000 / 20 = 50, then 50 * 50 / 100 =
        // 25. The division by 20 comes first, so a picWidth under 20 gives 0.
        int blur = picWidth / 20 * currentPercent / 100;
        int left = mlocation;
        // With left 300 and blur 25 the sharp copy starts at 312 (300 + 25 / 2); equal source and
        // destination rectangles keep pixels in place.
        Rect rc_src = new Rect(0 + blur / 2 + left, 0, picWidth, picWidth);
        if (mode == 2)
            rc_src = new Rect(0, 0 + blur / 2 + left, picWidth, picWidth);
        dstAnimalCanvas.drawBitmap(animal, rc_src, rc_src, mPaint);
        // Zero percent or zero blur keeps the hard edge at the copy's start.
        if (currentPercent == 0) {
            invalidate();
        } else if (blur == 0) {
            invalidate();
        } else {
            // Soften the split edge with a blurred fill of the same image
            mBlur = new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL);
            mPaint.setMaskFilter(mBlur);
            // In the same example the fill starts at 300 - 12 = 288; mPaint carries the source
            // shader, so the fill shows source pixels in place while the mask feathers its edge
            // across the line.
            Rect fillRect = new Rect(0 + left - blur / 2, 0, picWidth, picWidth);
            if (mode == 2)
                fillRect = new Rect(0, 0 + left - blur / 2, picWidth, picWidth);
            dstAnimalCanvas.drawRect(fillRect, mPaint);

            invalidate();
        }
    }

    /**
     * Takes ownership of human1 and recycles the previous base; null is ignored.
     */
    public void setLeftImageBitmap(Bitmap human1) {
        if (human1 != null) {
            // The image view lets go of the old bitmap before it is recycled, so it does not draw
            // a recycled bitmap.
            img_pic.setImageBitmap(null);
            if (human != null) {
                human.recycle();
                human = null;
            }
            human = human1;
            img_pic.setImageBitmap(human);
            dstAnimal = Bitmap.createBitmap(human.getWidth(), human.getHeight(), Bitmap.Config.ARGB_8888);
            dstAnimalCanvas = new Canvas(dstAnimal);
            img_face.setImageBitmap(dstAnimal);
            getAnimalFace();
        }
    }

    /**
     * Takes ownership of animal1 and recycles the previous source; null is ignored. The new
     * Paint's clamped shader feeds the blurred fill.
     */
    public void setRightImageBitmap(Bitmap animal1) {
        if (animal1 != null) {
            if (animal != null) {
                animal.recycle();
                animal = null;
            }
            animal = animal1;
            mShader = new BitmapShader(animal, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mPaint = new Paint();
            mPaint.setShader(mShader);
            if (mode == 1)
                picWidth = animal1.getWidth();
            else
                picWidth = animal1.getHeight();
            mBlur = new BlurMaskFilter(picWidth / 20, BlurMaskFilter.Blur.NORMAL);
            getAnimalFace();
        }
    }

    /**
     * Returns a new square bitmap owned by the caller: black, then the base layer, then the
     * overlay layer, each drawn at the origin and recycled after use.
     */
    public Bitmap getResultBitmap(int squareside) {
        Paint mSrcPaint = new Paint();
        Bitmap newbmp = Bitmap.createBitmap(squareside, squareside, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newbmp);
        cv.drawColor(Color.BLACK);
        Bitmap bmp = createPicImage(squareside);
        cv.drawBitmap(bmp, 0, 0, mSrcPaint);// 在 0，0坐标开始画入src
        bmp.recycle();
        bmp = createFaceImage(squareside);
        cv.drawBitmap(bmp, 0, 0, mSrcPaint);
        bmp.recycle();
        return newbmp;
    }

    public Bitmap createPicImage(int squareside) {
        Bitmap mResizedBitmap = Bitmap.createBitmap(squareside, squareside, Bitmap.Config.ARGB_8888);

        Bitmap resultbitmap = img_pic.getImageBitmap();
        if (resultbitmap != null) {
            Canvas imgCanvas = new Canvas(mResizedBitmap);
            imgCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            // Copied so the postScale below leaves the view's own matrix unchanged.
            Matrix tempMatrix = img_pic.getImageViewMatrix();
            Matrix resultMatrix = new Matrix();
            resultMatrix.set(tempMatrix);

            // The view matrix fits the photo to the view. Example: the view is 1000 wide and
            // squareside is 500, so the view matrix is scaled by 0.5.
            int squaresideold = img_pic.getWidth();
            float ratio = squareside / (float) squaresideold;
            resultMatrix.postScale(ratio, ratio);
            imgCanvas.drawBitmap(resultbitmap, resultMatrix, null);
        }
        return mResizedBitmap;
    }

    public Bitmap createFaceImage(int squareside) {
        Bitmap mResizedBitmap = Bitmap.createBitmap(squareside, squareside, Bitmap.Config.ARGB_8888);
        // The overlay resampled by BitmapUtil toward squareside; it is recycled below once drawn.
        Bitmap resultbitmap = BitmapUtil.sampeMinZoomFromBitmap(img_face.getImageBitmap(), squareside);
        if (resultbitmap != null) {
            Canvas faceCanvas = new Canvas(mResizedBitmap);
            faceCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            int blur = squareside / 20 * currentPercent / 100;
            // picWidth must be nonzero here. Example: mlocation 300, picWidth 1000, squareside 500
            // give left 150; blur is 500 / 20 * 50 / 100 = 12, so the copy starts at 156 and the
            // fill at 144.
            int left = mlocation * squareside / picWidth;
            Rect rc_src = new Rect(0 + blur / 2 + left, 0, squareside, squareside);
            if (mode == 2)
                rc_src = new Rect(0, 0 + blur / 2 + left, squareside, squareside);

            Paint faceMainPaint = new Paint();
            faceCanvas.drawBitmap(resultbitmap, rc_src, rc_src, faceMainPaint);
            if (currentPercent > 0 && blur > 0) {
                BitmapShader mShader = new BitmapShader(resultbitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                BlurMaskFilter blurFilter = new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL);
                faceMainPaint.setMaskFilter(blurFilter);
                faceMainPaint.setShader(mShader);
                Rect rect_fill = new Rect(0 + left - blur / 2, 0, squareside, squareside);
                if (mode == 2)
                    rect_fill = new Rect(0, 0 + left - blur / 2, squareside, squareside);
                faceCanvas.drawRect(rect_fill, faceMainPaint);
            }
            resultbitmap.recycle();
        }
        return mResizedBitmap;
    }

    /**
     * Recycles the owned bitmaps and drops paint, shader and canvas; getAnimalFace then returns
     * early until both bitmaps are set again.
     */
    public void clearResource() {
        if (human != null && !human.isRecycled())
            human.recycle();
        human = null;
        if (animal != null && !animal.isRecycled())
            animal.recycle();
        animal = null;
        if (dstAnimal != null && !dstAnimal.isRecycled())
            dstAnimal.recycle();
        dstAnimal = null;

        mShader = null;
        mBlur = null;
        mPaint = null;
        dstAnimalCanvas = null;
        img_pic.setImageBitmap(null);
        img_face.setImageBitmap(null);
    }

    /**
     * The current mode and values other than 1 and 2 change nothing; a switch recomputes picWidth
     * along the new axis and redraws.
     */
    public void setFaceMode(int mode) {
        if (this.mode == mode)
            return;
        if (mode == 1 || mode == 2) {
            this.mode = mode;
            if (animal != null)
                picWidth = mode == 1 ? animal.getWidth() : animal.getHeight();
            getAnimalFace();
        }
    }
}
