/*
 * Runs the camera preview inside this surface and wraps android.hardware.Camera for its host. The
 * surface callbacks drive the life cycle: creation opens camera mCameraId, each surface change
 * reapplies parameters and starts the preview, and destruction releases it. initCamera records
 * what the camera supports and the chosen preview size, then tells the listeners so buttons and
 * layout can follow. Flash mode and camera id live in fields, so they survive a release and are
 * applied again on the next open.
 */
package com.miribex.instasplitlens.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.miribex.instasplitlens.activity.SysConfig;

import java.util.List;

/**
 * The camera preview. The camera is opened when the surface is created and released when it goes.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    public interface OnCameraPictureTakedListener {
        void onCameraPictureTaked(Bitmap bmp);
    }

    public interface OnCameraFocusListener {
        void onCameraFocus(boolean success);
    }

    public interface OnCameraLayoutChangedListener {
        void onCameraLayoutChanged();
    }

    public interface OnCameraFunctionSuportListener {
        void onCameraFunctionSuport();
    }

    public OnCameraPictureTakedListener mListener;
    public OnCameraFocusListener mFocusListener;
    public OnCameraLayoutChangedListener mLayoutListener;
    public OnCameraFunctionSuportListener mFunctionSuportListener;

    Camera mCamera;
    /**
     * Index passed to Camera.open; SetCameraMode flips it between 0 and 1, and getCameraInfoFacing
     * reads which way that camera faces.
     */
    int mCameraId = 0;
    /**
     * The wanted mode, kept while no camera is open; initCamera applies it again on every open
     * when auto flash is supported.
     */
    String mFlashMode = Camera.Parameters.FLASH_MODE_AUTO;
    boolean mSuportFlash, mSuportFocus, mSuportSwitch;
    /**
     * Preview size in the camera's own orientation; both start at 0, so the first initCamera
     * always counts as a size change.
     */
    int mCameraWidth, mCameraHeight;
    /**
     * Set once the last picture is taken: the preview is then not restarted after a shot.
     */
    boolean mCameraClose = false;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        CameraOpen();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        initCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CameraRelease();
    }

    public void CameraOpen() {
        // One camera at a time: a second call while one is held does nothing. If opening fails,
        // mCamera stays null and every other method returns early through its null check.
        if (mCamera != null)
            return;
        try {
            mCamera = Camera.open(mCameraId);
            mCamera.setPreviewDisplay(getHolder());
        } catch (Exception e) {
            e.printStackTrace();
            mCamera = null;
        }
    }

    /**
     * Sets the parameters and starts the preview; then tells which functions the camera has, and
     * that the layout must follow when the preview size changed.
     */
    public void initCamera() {
        if (mCamera == null)
            return;
        Camera.Parameters params = mCamera.getParameters();
        List<String> flashModes = params.getSupportedFlashModes();
        // Flash counts as supported only if auto mode is offered; setFlashMode also leaves the
        // camera alone when this is false.
        mSuportFlash = flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO);
        List<String> focusModes = params.getSupportedFocusModes();
        mSuportFocus = focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
        mSuportSwitch = Camera.getNumberOfCameras() > 1;
        if (mSuportFlash)
            params.setFlashMode(mFlashMode);
        if (mSuportFocus)
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        Camera.Size largest = null;
        for (Camera.Size size : params.getSupportedPreviewSizes()) {
            // Largest area wins: 1920x1080 (2073600 pixels) beats 1280x960 (1228800).
            if (largest == null || size.width * size.height > largest.width * largest.height)
                largest = size;
        }
        boolean sizeChanged = largest.width != mCameraWidth || largest.height != mCameraHeight;
        mCameraWidth = largest.width;
        mCameraHeight = largest.height;
        params.setPreviewSize(mCameraWidth, mCameraHeight);
        mCamera.setParameters(params);
        // Turns only the on-screen preview; the JPEG data is not turned, which is why tackPicture
        // rotates by the stored angle.
        mCamera.setDisplayOrientation(90);
        mCamera.startPreview();

        // Called on every init, so after a switch the host can refresh its flash, focus and switch
        // buttons.
        if (mFunctionSuportListener != null)
            mFunctionSuportListener.onCameraFunctionSuport();
        if (sizeChanged && mLayoutListener != null)
            mLayoutListener.onCameraLayoutChanged();
    }

    /**
     * Opens the camera again after a pause. False when it can't be had.
     */
    public boolean startCamera() {
        CameraOpen();
        // True also when a camera was already held.
        return mCamera != null;
    }

    public void stopCamera() {
        // Keeps the camera held; only CameraRelease lets it go.
        if (mCamera != null)
            mCamera.stopPreview();
    }

    public void CameraRelease() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            // Nulled so that CameraOpen opens a camera again.
            mCamera = null;
        }
    }

    public void setCameraCloseValue(boolean value) {
        mCameraClose = value;
    }

    /**
     * Takes a picture; the JPEG is decoded, turned by the angle stored for this facing, and handed
     * to mListener. The preview starts again unless the last picture was taken.
     */
    public void tackPicture() {
        if (mCamera == null)
            return;
        // Taking a picture stops the preview, so the callback restarts it.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                // An undecodable JPEG skips the listener, but the preview still restarts.
                if (bmp != null) {
                    int rotation = getCameraInfoFacing() == CameraInfo.CAMERA_FACING_BACK
                            ? SysConfig.getBackCameraRotation() : SysConfig.getFrontCameraRotation();
                    if (rotation > 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation);
                        // Turning by 90 degrees swaps the sides, e.g. 4000x3000 becomes 3000x4000;
                        // the original is recycled only when createBitmap made a new one.
                        Bitmap turned = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                        if (turned != bmp)
                            bmp.recycle();
                        bmp = turned;
                    }
                    if (mListener != null)
                        mListener.onCameraPictureTaked(bmp);
                }
                // Checked again because the camera may have been released before the callback ran.
                if (!mCameraClose && mCamera != null)
                    mCamera.startPreview();
            }
        });
    }

    public void CameraAutoFocus() {
        if (mCamera == null || !mSuportFocus)
            return;
        try {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (mFocusListener != null)
                        mFocusListener.onCameraFocus(success);
                }
            });
        } catch (RuntimeException e) {
            // autoFocus throws when it can't run, e.g. with no preview started; this reports it as
            // a failed focus.
            if (mFocusListener != null)
                mFocusListener.onCameraFocus(false);
        }
    }

    /**
     * Switches between the back and the front camera.
     */
    public void SetCameraMode() {
        if (Camera.getNumberOfCameras() < 2)
            return;
        // The held camera is released before the other is opened; the surface stays, so initCamera
        // must be called here instead of waiting for surfaceChanged.
        CameraRelease();
        // Only ids 0 and 1 are ever used, even on a device with more cameras.
        mCameraId = mCameraId == 0 ? 1 : 0;
        CameraOpen();
        initCamera();
    }

    public int getCameraInfoFacing() {
        CameraInfo info = new CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        return info.facing;
    }

    /**
     * auto -> off -> on -> auto
     */
    public void ChangeFlashMode() {
        if (mFlashMode == Camera.Parameters.FLASH_MODE_AUTO)
            setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        else if (mFlashMode == Camera.Parameters.FLASH_MODE_OFF)
            setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        else
            setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
    }

    public void SetFlashModeAuto() {
        setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
    }

    public void SetFlashModeNone() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        mFlashMode = mode;
        // Without a camera or flash support the mode is only stored, for the next initCamera.
        if (mCamera != null && mSuportFlash) {
            Camera.Parameters params = mCamera.getParameters();
            params.setFlashMode(mode);
            mCamera.setParameters(params);
        }
    }

    /**
     * The Camera.Parameters.FLASH_MODE_* constant itself.
     */
    public String getFlashMode() {
        return mFlashMode;
    }

    public boolean getCameraSuportFlash() {
        return mSuportFlash;
    }

    public boolean getCameraSuportFocus() {
        return mSuportFocus;
    }

    public boolean getCameraSuportSwitch() {
        return mSuportSwitch;
    }

    /**
     * Preview sizes are in the camera's orientation, so with the 90-degree display turn this width
     * runs vertically on screen.
     */
    public int getCameraWidth() {
        return mCameraWidth;
    }

    public int getCameraHeight() {
        return mCameraHeight;
    }
}
