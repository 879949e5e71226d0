/*
 * Builds a two-part split photo on top of a live camera preview: two MaskScrollImageViewTouch
 * halves, img_left and img_right, share one square work area and are split by a draggable divider,
 * img_drag. A camera shot or a picked picture goes into the left half first and then the right,
 * and the picfinishs flags track which halves are filled. Camera shots are cropped to a centred
 * square, saved to a ".tmp" folder and scaled to contextwidth before being shown. The divider
 * listeners rewrite both halves' display rectangles in view pixels, and getResultBitmap scales
 * those rectangles to an output square and draws each half through its view matrix.
 * returnToCameraState empties the halves in reverse order, and dialog lets the user turn the last
 * shot in 90° steps and store the accepted rotation in SysConfig.
 */
package com.miribex.instasplitlens.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera.CameraInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.instasplitlens.R;
import com.miribex.instasplitlens.activity.MainActivity;
import com.miribex.instasplitlens.activity.SysConfig;
import com.miribex.instasplitlens.resource.ImageRes;
import com.miribex.lib.bitmap.BitmapDbUtil;
import com.miribex.lib.bitmap.BitmapUtil;
import com.miribex.lib.imagezoom.ImageViewTouchBase.DisplayType;
import com.miribex.lib.imagezoom.MaskScrollImageViewTouch;
import com.miribex.lib.share.ShareOtherApp;
import com.miribex.lib.sysutillib.ScreenInfoUtil;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps its state in instance fields and in MainActivity's static fields bitmapleft, bitmapright
 * and picFileNames, which it recycles, clears or writes as halves are filled or emptied.
 */
public class MainView extends FrameLayout {

    /**
     * Passed to a half's blur setting; the constructor gives the left half RIGHT, the side that
     * faces the split.
     */
    public enum BlurDirection {
        LEFT, RIGHT, TOP, BOTTOM
    }

    /**
     * Called after each picture is handled, by both onCameraPictureTaked and SetPicture, even when
     * no half changed.
     */
    public interface OnCameraFinishedListener {
        void onCameraFinished();
    }
    public OnCameraFinishedListener cameraFinishedListener;
    static int viewAlpha = 1 * 255;
    int picWidth, picHeight = 960;
    public CameraView.OnCameraFocusListener mFocusListener;
    public enum LayoutType {
        LEFTRIGHT, TOPBOTTOM
    }

    ;
    /**
     * Picks side-by-side or stacked halves; setViewLayout sets it and LayoutDragOnTouchListener
     * reads it to choose which axis the divider moves along.
     */
    LayoutType mLayoutType = LayoutType.LEFTRIGHT;
    CameraView cameraView;
    View layout_drag, layout_bg;
    ImageView img_drag, img_center_focus;
    MaskScrollImageViewTouch img_left, img_right;
    /**
     * Both rotation fields are loaded from SysConfig in dialog, with -1 read as 0. They move on by
     * 90 for each "incorrect" press and are written back when the user accepts.
     */
    int backCameraRotation = 0;// 后置摄像头修正角度
    int frontCameraRotation = 0;// 前置置摄像头修正角度

    /**
     * True from a down to an up on either drag view; the divider follows ACTION_MOVE only while
     * this is set.
     */
    Boolean mDrogOnTouchDown = false;
    ImageRes currentFace = new ImageRes();

    float drogx = 30, drogy = 30;
    /**
     * Side of the square work area in pixels and the basis of every view-to-output scale in
     * getLayoutPosition. The constructor sets it to the smaller of screen width and container
     * height, and both touch listeners overwrite it with a view width on each event.
     */
    int contextwidth = 720, contextheight = 720;
    /**
     * Thickness in pixels of the divider when it is laid out by the constructor or setViewLayout;
     * during a drag the listener uses the divider's measured size instead.
     */
    int dragwidth = 60;
    Context mContext;
    /**
     * Counts autofocus retries after a failed focus. CameraAutoFocus resets it to 0, and the focus
     * listener stops retrying at 10.
     */
    int focusCount = 0;
    /**
     * Index 0 becomes true once the left half holds a picture and index 1 once the right does.
     * They are set in that order and cleared in reverse by returnToCameraState.
     */
    boolean[] picfinishs = new boolean[2];
    int mode = 0;
    PointF mStart = new PointF();
    PointF mMid = new PointF();
    float oldDist = 1f;
    float oldDegree;

    public MainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_main, this, true);

        cameraView = (CameraView) findViewById(R.id.cameraView);
        // With false, the preview surface stays behind the window, so the halves and the divider
        // are drawn over it.
        cameraView.setZOrderOnTop(false);
        if (cameraView != null) {
            cameraView.mListener = new CameraPictureTakedListener();
            cameraView.mFocusListener = new CameraView.OnCameraFocusListener() {
                @Override
                public void onCameraFocus(boolean bln) {
                    // Retries after each failure until ten retries have run. Trace from
                    // CameraAutoFocus with the count at 0: failures 1 to 10 raise it to 1 through
                    // 10, each starting a new attempt. The tenth failure also hides the indicator,
                    // and an eleventh failure only hides it again.
                    if (!bln && focusCount < 10) {
                        focusCount++;
                        cameraView.CameraAutoFocus();
                    }
                    if (focusCount == 10 || bln) {
                        SetCenterFocusVisible(INVISIBLE);
                    }
                }
            };
            // Runs setCameraLayout when the camera's layout changes, so the preview can be resized
            // to the camera's real aspect ratio.
            cameraView.mLayoutListener = new CameraView.OnCameraLayoutChangedListener() {
                @Override
                public void onCameraLayoutChanged() {
                    setCameraLayout();
                }
            };
        }

        layout_drag = findViewById(R.id.layout_drag);
        // The wide layout_drag view moves the divider, and its listener consumes every event.
        // img_drag's own listener only locks and unlocks the halves.
        layout_drag.setOnTouchListener(new LayoutDragOnTouchListener());

        img_drag = (ImageView) findViewById(R.id.img_drag);
        img_drag.setOnTouchListener(new ImgDragOnTouchListener());

        img_center_focus = (ImageView) findViewById(R.id.img_center_focus);
        img_center_focus.setVisibility(INVISIBLE);

        img_left = (MaskScrollImageViewTouch) findViewById(R.id.img_left);
        img_left.setDisplayType(DisplayType.NONE);
        img_left.setBlurDirection(BlurDirection.RIGHT);

        img_right = (MaskScrollImageViewTouch) findViewById(R.id.img_right);
        // The right half fits its image to the screen from the start. The left half stays at NONE
        // until a picture arrives, and the capture and pick paths then switch it to FIT_TO_SCREEN.
        img_right.setDisplayType(DisplayType.FIT_TO_SCREEN);

        img_left.setIndentifier("left");
        img_right.setIndentifier("right");

        img_left.setCanRotationValue(false);
        img_right.setCanRotationValue(false);

        // Container height is the screen height in dp minus 220, converted to pixels. The smaller
        // of it and the screen width becomes the preview width and contextwidth. Example: screen
        // width 720 and container 1000 give width 720, height (int)(720*4/3+0.5) = 960, and
        // contextwidth 720.
        int containerHeight = ScreenInfoUtil.dip2px(context, ScreenInfoUtil.screenHeightDp(context)-220);
        int screenWidth = ScreenInfoUtil.screenWidth(context);

        if(containerHeight>screenWidth){
            if(cameraView!=null) {
                cameraView.getLayoutParams().width = screenWidth;
                cameraView.getLayoutParams().height = (int) (screenWidth*4.0f/3f + 0.5f);
            }
            contextwidth = screenWidth;
        }else{
            if(cameraView!=null) {
                cameraView.getLayoutParams().width = containerHeight;
                cameraView.getLayoutParams().height = (int) (containerHeight*4.0f/3f + 0.5f);
            }
            contextwidth = containerHeight;
        }

        // Splits the square at its middle. With contextwidth 720 the left half covers x 0..360 and
        // the right half x 360..720, both full height.
        RectF rcleft =new RectF();
        rcleft.set(0, 0, contextwidth / 2.0f, contextwidth);
        img_left.setDisplayLayout(rcleft);
        RectF rcright =new RectF();
        rcright.set(contextwidth / 2.0f, 0, contextwidth, contextwidth);
        img_right.setDisplayLayout(rcright);
        // The right half shows a locked white placeholder until the first picture fills the left
        // half; the capture and pick paths then clear it and unlock it.
        img_right.setLockTouch(true);
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_white_bk);
        img_right.setImageBitmap(bmp);
        img_left.invalidate();
        img_right.invalidate();

        // Centres the divider on the split. With contextwidth 720 and dragwidth 60, the left
        // margin is 330, so it spans x 330..390 around x 360.
        int left =  (contextwidth - dragwidth) / 2;

        FrameLayout.LayoutParams lpd = new FrameLayout.LayoutParams(
                dragwidth, contextwidth);

        lpd.setMargins(left, 0, 0, 0);
        lpd.gravity = Gravity.LEFT;

        img_drag.setLayoutParams(lpd);
        img_drag.invalidate();

    }


    /**
     * Resizes the preview to the camera's aspect ratio once the preview has a height. scale is the
     * long side over the short side, so it is always at least 1. If the present layout ratio or
     * its inverse is within 0.02 of it, the method returns without reopening the camera. Example:
     * a 1280x720 camera gives 1.778, while a 720x960 layout gives 0.75 or 1.333, so the height
     * becomes (int)(720*1.778+0.5) = 1280.
     */
    public void setCameraLayout(){
        int containerHeight = ScreenInfoUtil.dip2px(mContext, ScreenInfoUtil.screenHeightDp(mContext)-220);
        int screenWidth = ScreenInfoUtil.screenWidth(mContext);
        if(cameraView.getHeight()!=0) {
            float scale = (float) cameraView.getCameraWidth() / cameraView.getCameraHeight();
            if (scale<1f) {
                scale = 1f/scale;
            }

            float scalenow = (float) cameraView.getLayoutParams().width / (float) cameraView.getLayoutParams().height;

            if(Math.abs(scale-scalenow)<0.02||Math.abs(scale-1/scalenow)<0.02){
                return;
            }

            // The width is the smaller of screen width and container height, as in the
            // constructor, and the height follows from the camera ratio.
            if(containerHeight>screenWidth){
                if(cameraView!=null) {
                    cameraView.getLayoutParams().width = screenWidth;
                    cameraView.getLayoutParams().height = (int) (screenWidth*scale + 0.5f);
                }
            }else{
                if(cameraView!=null) {
                    cameraView.getLayoutParams().width = containerHeight;
                    if (scale<1f) {
                        scale = 1f/scale;
                    }
                    cameraView.getLayoutParams().height = (int) (containerHeight*scale + 0.5f);
                }
            }
            // After resizing, the camera is opened and initialised again so the preview matches
            // the new layout size.
            cameraView.invalidate();
            cameraView.CameraOpen();
            cameraView.initCamera();
        }
    }

    /**
     * Makes a white square of squareside pixels and draws each half's render at its display
     * rectangle, scaled by squareside / contextwidth. The right half is drawn second, so it covers
     * the left half anywhere the two overlap. Example: squareside 1080 and contextwidth 720 put a
     * left half of x 0..360 at x 0..540.
     */
    public Bitmap getResultBitmap(int squareside) {
        Paint paint = new Paint();
        Bitmap newbmp = Bitmap.createBitmap(squareside, squareside, Config.ARGB_8888);
        Canvas canvas = new Canvas(newbmp);
        canvas.drawColor(Color.WHITE);

        Rect rctmpF;

        RectF rc = img_left.getDisplayLayout();
        rctmpF = getLayoutPosition(squareside, rc);
        canvas.drawBitmap(createPicImage(squareside, img_left), rctmpF.left, rctmpF.top, paint);

        rc = img_right.getDisplayLayout();
        rctmpF = getLayoutPosition(squareside, rc);
        canvas.drawBitmap(createPicImage(squareside, img_right), rctmpF.left, rctmpF.top, paint);

        return newbmp;
    }

    /**
     * Renders one half at output scale: the view matrix is copied, post-scaled by squareside over
     * the view's width, then shifted by minus the half's output origin, so the half's top-left
     * corner lands at the bitmap origin. With no image the bitmap stays transparent, and the white
     * behind it in getResultBitmap shows through.
     */
    public Bitmap createPicImage(int squareside, MaskScrollImageViewTouch img_pic) {
        // 图像显示范围
        RectF rc = img_pic.getDisplayLayout();
        Rect rctmpF = getLayoutPosition(squareside, rc);

        Bitmap bitmap = Bitmap.createBitmap(rctmpF.width(), rctmpF.height(), Config.ARGB_8888);
        if (img_pic.getImageBitmap() != null) {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            // 原始矩阵
            Matrix matrix = img_pic.getImageViewMatrix();
            Matrix outMatrix = new Matrix();
            outMatrix.set(matrix);
            // 缩放
            int viewwidth = img_pic.getWidth();
            // Maps view pixels to output pixels; a 720-pixel-wide view and a squareside of 1080
            // give 1.5.
            float f = ((float) squareside / viewwidth);
            outMatrix.postScale(f, f);
            // 移动
            outMatrix.postTranslate(-rctmpF.left, -rctmpF.top);

            canvas.drawBitmap(img_pic.getImageBitmap(), outMatrix, null);
        }

        return bitmap;
    }

    /**
     * Draws the left image through its unchanged view matrix onto a white square of squareside
     * pixels. Because no scale is added, the output stays in view pixels whatever squareside is.
     * Returns a blank transparent square when the half has no image.
     */
    public Bitmap getLeftPicImage(int squareside) {
        Bitmap bitmap = Bitmap.createBitmap(squareside, squareside, Config.ARGB_8888);

        ShareOtherApp.getSaveFolder(".tmp");
        Bitmap bmpsrc = null;
        boolean canRecycle=true;

        if(canRecycle) {
            // the view's own bitmap is used, so it must not be recycled
            canRecycle = false;
            bmpsrc = img_left.getImageBitmap();
        }

        if (bmpsrc != null) {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            // 原始矩阵
            Matrix matrix = img_left.getImageViewMatrix();
            Matrix outMatrix = new Matrix();
            outMatrix.set(matrix);
            int viewwidth = bmpsrc.getWidth();
            float f = ((float) squareside / viewwidth);
            outMatrix.postTranslate(0, 0);
            canvas.drawBitmap(bmpsrc, outMatrix, null);

            if(canRecycle) {
                bmpsrc.recycle();
            }
        }

        return bitmap;
    }

    /**
     * The left half's display rectangle scaled from view pixels to a squareside output.
     */
    public Rect getLeftDisplayRect(int squareside) {
        // 图像显示范围
        return getLayoutPosition(squareside, img_left.getDisplayLayout());
    }

    /**
     * Same as getLeftPicImage for the right half, except that the view matrix is post-scaled by
     * squareside over the bitmap's own width. Example: a 720-wide bitmap and a squareside of 1080
     * give 1.5.
     */
    public Bitmap getRightPicImage(int squareside) {
        Bitmap bitmap = Bitmap.createBitmap(squareside, squareside, Config.ARGB_8888);

        ShareOtherApp.getSaveFolder(".tmp");
        Bitmap bmpsrc = null;
        boolean canRecycle=true;

        if(canRecycle) {
            // the view's own bitmap is used, so it must not be recycled
            canRecycle = false;
            bmpsrc = img_right.getImageBitmap();
        }

        if (bmpsrc != null) {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            // 原始矩阵
            Matrix matrix = img_right.getImageViewMatrix();
            Matrix outMatrix = new Matrix();
            outMatrix.set(matrix);
            // 缩放
            int viewwidth = bmpsrc.getWidth();
            float f = ((float) squareside / viewwidth);
            outMatrix.postScale(f, f);
            outMatrix.postTranslate(0, 0);
            canvas.drawBitmap(bmpsrc, outMatrix, null);

            if(canRecycle) {
                bmpsrc.recycle();
            }
        }

        return bitmap;
    }

    /**
     * The right half's display rectangle scaled from view pixels to a squareside output.
     */
    public Rect getRightDisplayRect(int squareside) {
        // 图像显示范围
        return getLayoutPosition(squareside, img_right.getDisplayLayout());
    }


    /**
     * The shot comes back through the CameraPictureTakedListener that the constructor sets as
     * cameraView.mListener.
     */
    public void TakeCameraPicture(){
        cameraView.tackPicture();
    }

    /**
     * True only when both halves hold a picture, that is, when both entries of picfinishs are set.
     */
    public boolean getCameraState(){
        boolean bln = true;
        for(int i=0;i<picfinishs.length;i++){
            if(picfinishs[i] == false){
                bln = false;
                break;
            }
        }
        return bln;
    }

    /**
     * Switches the camera, then refits the preview to the new camera's aspect ratio.
     */
    public void SetCameraMode(){
        cameraView.SetCameraMode();
        setCameraLayout();
    }

    /**
     * Shows or hides the centre focus marker.
     */
    public void SetCenterFocusVisible(int value){
        img_center_focus.setVisibility(value);
    }

    /**
     * Cuts mDrawableFloat out of srcbmp and scales it by width over the full source width, not the
     * crop width. Example: a 1920x1080 source, a centred 1080 square and width 1200 give 0.625 and
     * a 675x675 result. The source is recycled unless createBitmap returned it unchanged, so
     * callers must not use srcbmp afterwards.
     */
    public Bitmap getCropImage(Bitmap srcbmp,Rect mDrawableFloat,int width){
        Bitmap ret;
        int s_w = srcbmp.getWidth();
        Matrix matrix = new Matrix();
        float f = ((float) width / s_w);
        matrix.postScale(f, f);
        ret = Bitmap.createBitmap(srcbmp, mDrawableFloat.left, mDrawableFloat.top,
                mDrawableFloat.width(), mDrawableFloat.height(), matrix, true);
        if (ret != srcbmp) {
            srcbmp.recycle();
            srcbmp = null;
        }
        return ret;
    }

    @SuppressLint("NewApi")
    public void returnToCameraState(MaskScrollImageViewTouch msview){
        // Empties the last filled half. If the right half is filled, it is cleared, or msview
        // instead when one is given. The shared right bitmap is recycled and nulled, and the
        // camera is opened, started and initialised again. Otherwise the left half is cleared, and
        // the right half gets back its locked white placeholder at 30% opacity. Because the camera
        // and pick paths fill the first empty half, the next picture goes back into the half
        // cleared here.
        if (picfinishs[1]) {
            MaskScrollImageViewTouch ivimg = msview==null?img_right:msview;

            ivimg.setImageBitmap(null);

            if (MainActivity.bitmapright != null && !MainActivity.bitmapright.isRecycled()) {
                MainActivity.bitmapright.recycle();
            }
            MainActivity.bitmapright = null;

            picfinishs[1] = false;

            cameraView.CameraOpen();
            cameraView.startCamera();
            cameraView.initCamera();

        } else if (picfinishs[0]) {

            img_left.setImageBitmap(null);

            if (MainActivity.bitmapleft != null && !MainActivity.bitmapleft.isRecycled()) {
                MainActivity.bitmapleft.recycle();
                MainActivity.bitmapleft = null;
            }
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.img_white_bk);
            img_right.setImageBitmap(bmp);
            img_right.zoomToWithrightbottom();
            img_right.setLockTouch(true);
            img_right.setAlpha(0.3f);
            picfinishs[0] = false;
        }
        // Requests a collection after bitmaps have been dropped or recycled.
        System.gc();
    }

    /**
     * Clears the left half while it is unfilled and the right half once the left is filled; the
     * picfinishs flags are left as they are.
     */
    public void ReleasePicture() {
        if (!picfinishs[0]) {
            img_left.setImageBitmap(null);
        } else {
            img_right.setImageBitmap(null);
        }
        System.gc();
    }

    public LayoutType getViewLayoutType() {
        return mLayoutType;
    }

    /**
     * Rebuilds both display rectangles and the divider for the chosen layout, centred on the
     * split. In TOPBOTTOM, img_left becomes the top half and img_right the bottom one. With
     * contextwidth 720 the halves are y 0..360 and 360..720, and the horizontal divider gets a top
     * margin of (720-60)/2 = 330.
     */
    public void setViewLayout(LayoutType layoutType) {
        mLayoutType = layoutType;
        if (mLayoutType == LayoutType.LEFTRIGHT) {

            RectF rcleft =new RectF();
            rcleft.set(0, 0, contextwidth / 2.0f, contextwidth);
            img_left.setDisplayLayout(rcleft);
            RectF rcright =new RectF();
            rcright.set(contextwidth / 2.0f, 0, contextwidth, contextwidth);
            img_right.setDisplayLayout(rcright);
            img_left.invalidate();
            img_right.invalidate();

            int left =  (contextwidth - dragwidth) / 2;

            img_drag.setImageResource(R.drawable.img_drog_vertical);

            FrameLayout.LayoutParams lpd = new FrameLayout.LayoutParams(
                    dragwidth, contextwidth);

            lpd.setMargins(left, 0, 0, 0);
            lpd.gravity = Gravity.LEFT;

            img_drag.setLayoutParams(lpd);
            img_drag.invalidate();
        } else if (mLayoutType == LayoutType.TOPBOTTOM) {

            RectF rcleft =new RectF();
            rcleft.set(0, 0, contextwidth, contextwidth / 2.0f);
            img_left.setDisplayLayout(rcleft);
            RectF rcright =new RectF();
            rcright.set(0, contextwidth / 2.0f, contextwidth, contextwidth);
            img_right.setDisplayLayout(rcright);

            img_left.invalidate();
            img_right.invalidate();

            int top =  (contextwidth - dragwidth) / 2;

            img_drag.setImageResource(R.drawable.img_drog_horizontal);

            FrameLayout.LayoutParams lpd = new FrameLayout.LayoutParams(
                    contextwidth, dragwidth);

            lpd.setMargins(0, top, 0, 0);
            lpd.gravity = Gravity.TOP;

            img_drag.setLayoutParams(lpd);
            img_drag.invalidate();

        }

    }

    /**
     * Resets the retry counter before focusing so the focus listener gets ten fresh retries, and
     * shows the marker that the listener hides.
     */
    public void CameraAutoFocus(){
        focusCount = 0;
        cameraView.CameraAutoFocus();
        SetCenterFocusVisible(VISIBLE);
    }

    public void SetFlashModeAuto() {
        cameraView.SetFlashModeAuto();
    }

    public void SetFlashModeNone() {
        cameraView.SetFlashModeNone();
    }

    public int getCameraInfoFacing() {
        return cameraView.getCameraInfoFacing();
    }

    /**
     * Handles each camera shot. The shot is cropped to its centred square, saved, scaled and
     * placed in the first empty half. When both halves are already filled, no half changes, but
     * the listener and the rotation check still run.
     */
    public class CameraPictureTakedListener implements CameraView.OnCameraPictureTakedListener {

        @SuppressLint("NewApi")
        @Override
        public void onCameraPictureTaked(Bitmap bmp) {

            Rect rcRect = new Rect();

            // Centres a square on the shorter side. Example: 1280x960 is wider than tall, so left
            // = 160 and right = 1120 over the full 960 height, a 960 square. A 960x1280 shot gives
            // top = 160 and bottom = 1120.
            if (bmp.getHeight() > bmp.getWidth()) {
                rcRect.top = Math.abs(bmp.getHeight() - bmp.getWidth()) / 2;
                rcRect.left = 0;
                rcRect.bottom = bmp.getHeight() - rcRect.top;
                rcRect.right = bmp.getWidth();
            } else {
                rcRect.top = 0;
                rcRect.left = Math.abs(bmp.getWidth() - bmp.getHeight()) / 2;
                rcRect.bottom = bmp.getHeight();
                rcRect.right = bmp.getWidth() - rcRect.left;
            }

            String path = ShareOtherApp.getSaveFolder(".tmp");
            Bitmap bmp1;
            cameraView.setCameraCloseValue(false);
            if (!picfinishs[0]) {
                // The crop recycles bmp unless it returns it. The result is saved as a JPEG named
                // tmppictureleft in ".tmp", and that path is recorded in
                // MainActivity.picFileNames[0] for the left picture.
                Bitmap ret= getCropImage(bmp, rcRect,SysConfig.getmaxImageQuality());

                ShareOtherApp.saveToCameraRoll(mContext, ".tmp", "tmppictureleft", ret, Bitmap.CompressFormat.JPEG);
                String fileName = path + "/" + "tmppictureleft";
                MainActivity.picFileNames[0] = fileName;

                // Scales the crop using contextwidth as the target. The full-size crop is recycled
                // when the helper returned a new bitmap, so only bmp1 is kept.
                bmp1 = BitmapUtil.sampeMinZoomFromBitmap(ret, contextwidth);
                if (bmp1 != ret) {
                    if (ret != null && !ret.isRecycled())
                        ret.recycle();
                    ret = null;
                }

                try {
                    img_left.setAlpha(1.0f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                img_left.setImageBitmap(null);

                img_left.setDisplayType(DisplayType.FIT_TO_SCREEN);
                img_left.setImageBitmap(bmp1);
                img_left.setTouchBackValue(true);
                img_left.setLayoutChange(false);
                img_left.zoomToWithlefttop();

                picfinishs[0] = true;
                // Once the left half is filled, the white placeholder leaves the right half and
                // its touch is unlocked for the second shot.
                img_right.setImageBitmap(null);
                img_right.setLockTouch(false);

            } else if (!picfinishs[1]) {
                Bitmap ret = getCropImage(bmp, rcRect, SysConfig.getmaxImageQuality());
                ShareOtherApp.saveToCameraRoll(mContext, ".tmp", "tmppictureright", ret, Bitmap.CompressFormat.JPEG);
                String fileName = path + "/" + "tmppictureright";
                MainActivity.picFileNames[1] = fileName;

                bmp1 = BitmapUtil.sampeMinZoomFromBitmap(ret, contextwidth);
                if (bmp1 != ret) {
                    if (ret != null && !ret.isRecycled())
                        ret.recycle();
                    ret = null;
                }
                try {
                    img_right.setAlpha(1.0f);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                img_right.setImageBitmap(null);
                img_right.setDisplayType(DisplayType.FIT_TO_SCREEN);
                img_right.setLockTouch(false);
                img_right.setImageBitmap(bmp1);
                img_right.setTouchBackValue(true);
                img_right.setLayoutChange(false);
                img_right.zoomToWithrightbottom();

                // With both halves filled, the camera is stopped and marked closed, and both views
                // are told capture has finished.
                picfinishs[1] = true;
                cameraView.stopCamera();
                cameraView.setCameraCloseValue(true);
                img_right.cameraFinish = true;
                img_left.cameraFinish = true;
            }
            if (cameraFinishedListener != null) {
                cameraFinishedListener.onCameraFinished();
            }

            // Asks the user to confirm the orientation only while SysConfig still holds -1 for the
            // camera facing now, so an accepted rotation stops later prompts.
            if(cameraView.getCameraInfoFacing()==CameraInfo.CAMERA_FACING_BACK) {
                if (SysConfig.getBackCameraRotation() == -1)
                    dialog();
            }else{
                if (SysConfig.getFrontCameraRotation() == -1)
                    dialog();
            }
        }
    }

    /**
     * Scales a view-space rectangle to an output of width pixels by width / contextwidth. Origin
     * and size are rounded separately, so right is left plus the rounded width. Example: width
     * 1080, contextwidth 720 and x 360..720, y 0..720 give a ratio of 1.5, then left 540, right
     * 1080, top 0, bottom 1080.
     */
    private Rect getLayoutPosition(int width, RectF rx) {
        float rotation = (float) width / contextwidth;
        int x1 = (int) (rx.left * rotation + 0.5f);
        int y1 = (int) (rx.top * rotation + 0.5f);

        int rwidth = (int) ((rx.right - rx.left) * rotation + 0.5f);
        int rheight = (int) ((rx.bottom - rx.top) * rotation + 0.5f);

        Rect r = new Rect();
        r.left = x1;
        r.top = y1;
        r.right = x1 + rwidth;
        r.bottom = y1 + rheight;

        return r;
    }

    /**
     * While img_drag is pressed, both halves are locked and their touch-back is turned off; an up
     * releases both.
     */
    public class ImgDragOnTouchListener implements OnTouchListener {


        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            try {
                int action = ev.getAction();

                // Updates the work-area size from MainView's current size on every event, which
                // changes later getLayoutPosition scaling.
                contextwidth = MainView.this.getWidth();
                contextheight = MainView.this.getHeight();

                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:

                        mDrogOnTouchDown = true;

                        drogx = ev.getX();
                        drogy = ev.getY();

                        img_left.setLockTouch(true);
                        img_right.setLockTouch(true);
                        img_left.setTouchBackValue(false);
                        img_right.setTouchBackValue(false);
                        break;
                    case MotionEvent.ACTION_UP:

                        mDrogOnTouchDown = false;
                        img_left.setLockTouch(false);
                        img_right.setLockTouch(false);
                        img_left.setTouchBackValue(true);
                        img_right.setTouchBackValue(true);

                        break;
                }
            } catch (Exception ex) {
                System.out.println("error:" + ex.getMessage());
            }

            // Returns false, so this listener does not consume the event and the view's own touch
            // handling still runs.
            return false;
        }
    }

    public class LayoutDragOnTouchListener implements OnTouchListener {
        /**
         * Last touch position in layout_drag's coordinates, updated on each ACTION_MOVE.
         */
        int lastX = 0, lastY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            try {
                int action = ev.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // While the divider is held, both halves stop taking pan and zoom
                        // gestures. The right half is locked here only after the second picture
                        // is taken. The up unlocks it once the first is, as it is then, also after
                        // a touch on img_drag, which locks it and leaves the up to this view.
                        img_left.setTouchBackValue(false);
                        img_left.setLockTouch(true);

                        if(picfinishs[1]){
                            img_right.setLockTouch(true);
                        }

                        img_right.setTouchBackValue(false);

                        mDrogOnTouchDown = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        mDrogOnTouchDown = false;
                        img_left.setTouchBackValue(true);
                        img_left.setLockTouch(false);

                        img_right.setTouchBackValue(true);
                        if(picfinishs[0]){
                            img_right.setLockTouch(false);
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:

                        lastX = (int) ev.getX();// 获取新的偏移量位置
                        lastY = (int) ev.getY();

                        // Here the work-area size comes from layout_drag's size, not MainView's,
                        // and the same value scales later output.
                        contextwidth = v.getWidth();
                        contextheight = v.getHeight();
                        if (mDrogOnTouchDown) {

                            if (mLayoutType == LayoutType.LEFTRIGHT) {

                                int width = img_drag.getWidth();
                                int tmpl = lastX, tmpr = lastX + width;

                                // Pins the split at a fifth of the width on the low side and at
                                // four fifths on the high side. Example: width 720 and drag width
                                // 60 pin it at 144 below 144, and at 576 once lastX passes 576.
                                if (lastX < contextwidth / 5) {
                                    tmpl = contextwidth / 5;
                                    tmpr = contextwidth / 5 + width;
                                }
                                if (tmpr > contextwidth * 4 / 5 + width) {
                                    tmpl = contextwidth * 4 / 5 + width - width;
                                }

                                // The left half covers 0..tmpl and the right half
                                // tmpl..contextwidth, and the divider is centred on tmpl. Example:
                                // lastX 400, contextwidth 720 and divider width 60 give halves
                                // 0..400 and 400..720 and a left margin of 370.
                                RectF rc =new RectF();
                                rc.set(0, 0, tmpl, contextwidth);
                                img_left.setDisplayLayout(rc);

                                RectF rf =new RectF();
                                rf.set(tmpl, 0, contextwidth, contextwidth);
                                img_right.setDisplayLayout(rf);

                                int left = tmpl - width / 2;
                                FrameLayout.LayoutParams lpd = new FrameLayout.LayoutParams(
                                        width, contextwidth);

                                lpd.setMargins(left, 0, 0, 0);
                                lpd.gravity = Gravity.LEFT;

                                img_drag.setLayoutParams(lpd);
                                img_drag.invalidate();

                            } else if (mLayoutType == LayoutType.TOPBOTTOM) {

                                int height = img_drag.getHeight();
                                int tmpl = lastY, tmpr = lastY + height;

                                // The same clamp as the vertical case, on y but against
                                // contextwidth, the square's side. Example: lastY 100 with
                                // contextwidth 720 is pinned at 144, giving a top half of 0..144,
                                // a bottom half of 144..720 and a divider top margin of 144 - 30 =
                                // 114 for a 60-pixel divider.
                                if (lastY < contextwidth / 5) {
                                    tmpl = contextwidth / 5;
                                    tmpr = contextwidth / 5 + height;
                                }
                                if (tmpr > contextwidth * 4 / 5 + height) {
                                    tmpl = contextwidth * 4 / 5 + height
                                            - height;
                                }

                                RectF rc =new RectF();
                                rc.set(0, 0, contextwidth, tmpl);
                                img_left.setDisplayLayout(rc);

                                RectF rf =new RectF();
                                rf.set(0, tmpl, contextwidth, contextwidth);
                                img_right.setDisplayLayout(rf);

                                int top = tmpl
                                        - height / 2 ;
                                FrameLayout.LayoutParams lpd = new FrameLayout.LayoutParams(
                                        contextwidth, height);

                                lpd.setMargins(0, top, 0, 0);
                                lpd.gravity = Gravity.TOP;

                                img_drag.setLayoutParams(lpd);
                                img_drag.invalidate();
                            }

                        }
                        break;
                }
            } catch (Exception ex) {
                System.out.println("error:" + ex.getMessage());
            }
            // Redraws the left half after every event, not only after moves.
            img_left.invalidate();

            // Consumes every event so that, after a down, this view keeps getting the moves and
            // the up.
            return true;
        }

    }

    public void ChangeFlashMode() {
        cameraView.ChangeFlashMode();
    }

    public LayoutType getLayoutType() {
        return mLayoutType;
    }

    public void CameraRelease() {
        cameraView.CameraRelease();
    }

    public String getFlashMode(){
        return cameraView.getFlashMode();
    }

    public void setLeftImageWithStatKeep(Bitmap bmp){
        img_left.setImageBitmapWithStatKeep(bmp);
    }

    public void setRightImageWithStatKeep(Bitmap bmp){
        img_right.setImageBitmapWithStatKeep(bmp);
    }

    /**
     * A half is cleared only when its original bitmap is not the same object as MainActivity's
     * static bitmap for that side.
     */
    public void clearResouce(){
        if(MainActivity.bitmapleft!=img_left.getOriBitmap())
            img_left.clearResouce();
        if(MainActivity.bitmapright!=img_right.getOriBitmap())
            img_right.clearResouce();
    }

    /**
     * Places a picture picked from storage into the first empty half, or into the right half once
     * the left is filled. Landscape images are scaled by sampeZoomFromBitmap and the rest by
     * sampeMinZoomFromBitmap, both targeting contextwidth, and the source is recycled when a new
     * bitmap comes back.
     */
    public void SetPicture(Bitmap bmp, Uri uri){
        Bitmap bmp1 = null;

        if (bmp.getWidth() > bmp.getHeight()) {
            bmp1 = BitmapUtil.sampeZoomFromBitmap(bmp, contextwidth);
            if (bmp1 != bmp) {
                if (bmp != null && !bmp.isRecycled())
                    bmp.recycle();
                bmp = null;
            }
        } else {
            bmp1 = BitmapUtil.sampeMinZoomFromBitmap(bmp, contextwidth);
            if (bmp1 != bmp) {
                if (bmp != null && !bmp.isRecycled())
                    bmp.recycle();
                bmp = null;
            }
        }
        String fileName;
        if(uri.toString().startsWith("file://")){
            fileName= uri.getPath();
        }else {
            fileName = BitmapDbUtil.imagelPathFromURI(mContext, uri);
        }

        String path =   ShareOtherApp.getSaveFolder(".tmp");
        if (!picfinishs[0]) {
            // Records the picked file's own path for that side, then deletes any camera temp file
            // saved earlier for it.
            try {
                MainActivity.picFileNames[0]=fileName;
                fileName = path + "/" + "tmppictureleft";
                File tmppicleft=new File(fileName);
                if(tmppicleft.exists())
                    tmppicleft.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                img_left.setAlpha(1.0f);
            } catch (Exception e) {
                e.printStackTrace();
            }
            img_left.setImageBitmap(null);
            img_left.setImageBitmap(bmp1);

            img_left.setDisplayType(DisplayType.FIT_TO_SCREEN);
            img_left.setImageBitmap(bmp1);
            img_left.setTouchBackValue(true);
            img_left.setLayoutChange(false);
            img_left.zoomToWithlefttop();

            // As in the camera path, the filled left half clears the right half's placeholder and
            // unlocks it.
            picfinishs[0] = true;
            img_right.setImageBitmap(null);
            img_right.setLockTouch(false);

        } else {
            try {
                MainActivity.picFileNames[1]=fileName;
                fileName = path + "/" + "tmppictureright";
                File tmppicleft=new File(fileName);
                if(tmppicleft.exists())
                    tmppicleft.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                img_right.setAlpha(1.0f);
            } catch (Exception e) {
                e.printStackTrace();
            }
            img_right.setImageBitmap(null);

            img_right.setDisplayType(DisplayType.FIT_TO_SCREEN);
            img_right.setLockTouch(false);
            img_right.setImageBitmap(bmp1);
            img_right.setTouchBackValue(true);
            img_right.setLayoutChange(false);
            img_right.zoomToWithrightbottom();

            // Both halves are now filled; the camera is stopped and both views are marked
            // finished.
            picfinishs[1] = true;
            cameraView.stopCamera();
            img_right.cameraFinish = true;
            img_left.cameraFinish = true;
        }
        if(cameraFinishedListener!=null){
            cameraFinishedListener.onCameraFinished();
        }
    }

    /**
     * Runs only once the left half holds a picture. The rotations are loaded, with -1 as 0. The
     * positive button, "incorrect", turns the last filled half by 90° and keeps the dialog up. The
     * negative button, "correct", stores the rotation, logs it and saves the shown image.
     */
    public void dialog(){
        if(picfinishs[0]){
            backCameraRotation = SysConfig.getBackCameraRotation();
            if(backCameraRotation ==-1)
                backCameraRotation =0;
            frontCameraRotation =SysConfig.getFrontCameraRotation();
            if(frontCameraRotation ==-1)
                frontCameraRotation =0;
            Dialog dialog = new AlertDialog.Builder(mContext).setMessage(mContext.getString(R.string.dialogphotoask))
                    .setPositiveButton(mContext.getString(R.string.dialogincorrect), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            if(cameraView.getCameraInfoFacing()== CameraInfo.CAMERA_FACING_BACK) {
                                backCameraRotation += 90;
                                // Wraps only above 360. Example: 270 + 90 gives 360, which is
                                // kept, and one more press gives 450, which becomes 90.
                                if (backCameraRotation > 360) {
                                    backCameraRotation -= 360;
                                }
                                // Turns the most recently filled half: the right half once both
                                // are filled, otherwise the left one.
                                if(picfinishs[1]) {
                                    Bitmap bmpsrc = img_right.getImageBitmap();
                                    // The turned copy is a contextwidth square. The old bitmap is
                                    // recycled only after the copy has been installed in the view.
                                    Bitmap bmptmp = BitmapCopyRotation(bmpsrc, contextwidth, 90);
                                    img_right.setImageBitmapWithStatKeep(bmptmp);
                                    bmpsrc.recycle();
                                }else {
                                    Bitmap bmpsrc = img_left.getImageBitmap();
                                    Bitmap bmptmp = BitmapCopyRotation(bmpsrc, contextwidth, 90);
                                    img_left.setImageBitmapWithStatKeep(bmptmp);
                                    bmpsrc.recycle();
                                }
                            }else{
                                frontCameraRotation += 90;
                                // Wraps at 360 or above. Example: 270 + 90 gives 360, which
                                // becomes 0.
                                if (frontCameraRotation >= 360) {
                                    frontCameraRotation -= 360;
                                }
                                if(picfinishs[1]) {
                                    Bitmap bmpsrc = img_right.getImageBitmap();
                                    Bitmap bmptmp = BitmapCopyRotation(bmpsrc, contextwidth, 90);
                                    img_right.setImageBitmapWithStatKeep(bmptmp);
                                    bmpsrc.recycle();
                                }else {
                                    Bitmap bmpsrc = img_left.getImageBitmap();
                                    Bitmap bmptmp = BitmapCopyRotation(bmpsrc, contextwidth, 90);
                                    img_left.setImageBitmapWithStatKeep(bmptmp);
                                    bmpsrc.recycle();
                                }
                            }

                            // Sets Dialog's private mShowing field to false, so the dismiss that
                            // follows the button click returns early and the dialog stays open for
                            // another turn. The negative button sets it back to true so its click
                            // closes the dialog.
                            try {
                                Field field = dialog.getClass()
                                        .getSuperclass().getDeclaredField(
                                                "mShowing" );
                                field .setAccessible( true);
                                // 将mShowing变量设为false，表示对话框已关闭
                                field.set(dialog, false );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(mContext.getString(R.string.dialogcorrect), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if(cameraView.getCameraInfoFacing()== CameraInfo.CAMERA_FACING_BACK){
                                // Stores the accepted rotation for the camera facing now, so the
                                // prompt in onCameraPictureTaked no longer appears for it, and
                                // logs the value as a Flurry event.
                                SysConfig.setBackCameraRotation(backCameraRotation);
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("BackCameraRotation",String.valueOf(backCameraRotation));
                                FlurryAgent.logEvent("CameraRotation", map);
                            }else{
                                SysConfig.setFrontCameraRotation(frontCameraRotation);
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("frontCameraRotation",String.valueOf(frontCameraRotation));
                                FlurryAgent.logEvent("CameraRotation", map);
                            }

                            // Saves the image as it is now shown, including any turns made in this
                            // dialog, over the temp file for the most recently filled half.
                            if(picfinishs[1]) {
                                Bitmap bmp = img_right.getImageBitmap();
                                ShareOtherApp.saveToCameraRoll(mContext, ".tmp", "tmppictureright", bmp);
                            }else{
                                Bitmap bmp = img_left.getImageBitmap();
                                ShareOtherApp.saveToCameraRoll(mContext, ".tmp", "tmppictureleft", bmp);
                            }

                            try {
                                Field field = dialog.getClass()
                                        .getSuperclass().getDeclaredField(
                                                "mShowing" );
                                field .setAccessible( true);
                                field.set(dialog, true );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();
            // Touches outside the dialog do not close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    public CameraView getCameraView(){
        return cameraView;
    }

    /**
     * Scales srcBmp by size over its width, then turns it by rotation degrees about the source's
     * centre, drawing into a transparent size x size square. Example: a 720x720 source with size
     * 720 gives scale 1 and a pivot of (360,360), so the 90° result fills the square exactly. Any
     * exception returns null.
     */
    public Bitmap BitmapCopyRotation(Bitmap srcBmp,int size,int rotation){
        Bitmap destBmp;
        try {
            int width = srcBmp.getWidth();

            destBmp = Bitmap.createBitmap(size, size, Config.ARGB_8888);

            Canvas canvas = new Canvas(destBmp);


            Matrix outMatrix = new Matrix();
            // 缩放
            float f = ((float) size / width);
            outMatrix.postScale(f, f);

            outMatrix.postRotate(rotation, srcBmp.getWidth() / 2, srcBmp.getHeight() / 2);

            canvas.drawBitmap(srcBmp, outMatrix, null);


        }catch (Exception e){
            destBmp = null;
        }
        return  destBmp;
    }

}
