/*
 * Shared helpers for the Robolectric screen tests. They write two-tone JPEGs for the camera to
 * hand out, make AsyncTask bodies run inline, launch MainActivity with its preview surface brought
 * up by hand, and wrap clicks, dialog answers and touches. Each action is followed by draining the
 * main looper so the next assertion sees its effects. prepare must run before startCamera so the
 * picture list and executor are in place. Colours pass through JPEG, so checks use near, which
 * allows a per-channel tolerance.
 */
package com.miribex.instasplitlens.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.miribex.instasplitlens.R;
import com.miribex.instasplitlens.view.CameraView;
import com.miribex.instasplitlens.view.MainView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * Drives the app as a user and its device do, for the screen tests.
 */
class Screens {
    /**
     * Every pair of these opaque colours differs by far more than 40 in at least one channel, so
     * near() can still tell them apart after JPEG loss.
     */
    static final int RED = 0xFFCC2222, YELLOW = 0xFFEECC00, BLUE = 0xFF2244CC, GREEN = 0xFF22AA44;

    /**
     * A 480x640 camera JPEG: left half one colour, right half another.
     */
    static File picture(String name, int left, int right) throws IOException {
        Bitmap bmp = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColor(left);
        canvas.drawRect(0, 0, 240, 640, paint);
        paint.setColor(right);
        canvas.drawRect(240, 0, 480, 640, paint);
        // The file is named after the argument inside the application cache directory, so a second
        // call with the same name overwrites the first.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        // Quality 95 still changes pixel values slightly, which is why pixels are compared with
        // near() instead of exact equality.
        bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return file;
    }

    /**
     * The camera hands these pictures in turn; AsyncTasks run at once; rotation is stored so that no
     * dialog asks.
     */
    static void prepare(boolean rotationStored) throws IOException {
        // The two paths are joined with a comma. The first shot is red and yellow, the second blue
        // and green. ShareScreenTest clears the property after each test.
        System.setProperty("camera.pictures", picture("one", RED, YELLOW) + "," + picture("two", BLUE, GREEN));
        // Each AsyncTask body now runs synchronously on the calling thread. Only the result
        // callback is still posted to the main looper and needs idle().
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        if (rotationStored) {
            SysConfig.setBackCameraRotation(0);
            SysConfig.setFrontCameraRotation(0);
        }
    }

    /**
     * Starts the launcher activity from the manifest, and creates the preview surface as a device
     * does.
     */
    static ActivityController<MainActivity> startCamera() {
        Context context = RuntimeEnvironment.getApplication();
        // setup() runs create, start, resume and visible, so the views exist before the camera
        // view is looked up.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
        CameraView camera = mainView(controller.get()).getCameraView();
        // Robolectric does not create the surface itself. Both callbacks are therefore called by
        // hand with the view's laid-out size, and idle() lets any work they post finish.
        camera.surfaceCreated(camera.getHolder());
        camera.surfaceChanged(camera.getHolder(), PixelFormat.OPAQUE, camera.getWidth(), camera.getHeight());
        idle();
        return controller;
    }

    static MainView mainView(Activity activity) {
        // The cast throws if the view under R.id.size is not a MainView.
        return (MainView) activity.findViewById(R.id.size);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * The last dialog shown that asks something (not the progress dialog).
     */
    static AlertDialog question() {
        // Dialogs are walked in the order shown and the last non-progress one wins. The result is
        // null when there is none, and a dialog that is not an AlertDialog fails the cast.
        AlertDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (!(dialog instanceof ProgressDialog))
                found = (AlertDialog) dialog;
        return found;
    }

    static void answer(int button) {
        // button is a DialogInterface button constant. This throws if no question is showing or it
        // lacks that button.
        question().getButton(button).performClick();
        idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and no meta state is set. The event goes straight
        // to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static boolean near(int expected, int pixel) {
        // Red, green and blue must each differ by less than 40, and alpha is ignored. For RED (red
        // 204), a pixel with red 170 passes and one with red 160 fails.
        return Math.abs(Color.red(pixel) - Color.red(expected)) < 40
                && Math.abs(Color.green(pixel) - Color.green(expected)) < 40
                && Math.abs(Color.blue(pixel) - Color.blue(expected)) < 40;
    }

    static void assertColour(int expected, int pixel) {
        assertTrue(Integer.toHexString(pixel) + " is not near " + Integer.toHexString(expected), near(expected, pixel));
    }
}
