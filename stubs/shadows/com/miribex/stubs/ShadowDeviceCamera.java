package com.miribex.stubs;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the camera device under Robolectric: a back camera (id 0) and a front camera
 * (id 1). takePicture hands the JPEG callback the bytes of the next file named in the system
 * property camera.pictures (comma-separated, taken in turn, starting again after the last); with
 * no file named it hands no data, as Robolectric's own camera does. Auto focus is answered by
 * invokeAutoFocusCallback.
 */
@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {
    private static int nextPicture;

    @RealObject
    private Camera realCamera;

    @Implementation
    protected static int getNumberOfCameras() {
        // The count is fixed at two here, while Robolectric's ShadowCamera counts the infos added
        // with addCameraInfo.
        return 2;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo) {
        // Any id other than 0 reports front-facing, always at orientation 90.
        cameraInfo.facing = cameraId == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK
                : Camera.CameraInfo.CAMERA_FACING_FRONT;
        cameraInfo.orientation = 90;
    }

    private Camera.AutoFocusCallback focusCallback;

    @Implementation
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        focusCallback = callback;
    }

    @Override
    public boolean hasRequestedAutoFocus() {
        return focusCallback != null;
    }

    /**
     * Answers the last auto focus request; a new request made from the answer is kept, as on a
     * device.
     */
    @Override
    public void invokeAutoFocusCallback(boolean success, Camera camera) {
        Camera.AutoFocusCallback callback = focusCallback;
        focusCallback = null;
        // With no pending request this throws NullPointerException, while Robolectric's throws
        // IllegalStateException.
        callback.onAutoFocus(success, camera);
    }

    /**
     * Like a device, answers later on the main thread, not inside the call.
     */
    @Implementation
    protected void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw,
            final Camera.PictureCallback jpeg) {
        final byte[] picture = nextPictureBytes();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (shutter != null) {
                    shutter.onShutter();
                }
                if (raw != null) {
                    raw.onPictureTaken(new byte[0], realCamera);
                }
                if (jpeg != null) {
                    jpeg.onPictureTaken(picture, realCamera);
                }
            }
        });
    }

    private static byte[] nextPictureBytes() {
        String pictures = System.getProperty("camera.pictures", "").trim();
        if (pictures.isEmpty()) {
            return new byte[0];
        }
        String[] files = pictures.split(",");
        // The counter is shared by all cameras, so with three files the fourth picture is the
        // first one again.
        String file = files[nextPicture++ % files.length].trim();
        try {
            return Files.readAllBytes(Paths.get(file));
        } catch (IOException e) {
            throw new IllegalStateException("camera.pictures names a file that can't be read: " + file, e);
        }
    }

    @Resetter
    public static void reset() {
        clearCameraInfo();
        nextPicture = 0;
    }
}
