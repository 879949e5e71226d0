/*
 * Tests the helpers behind the camera and share screens directly, without driving either screen.
 * Each test builds its own bitmaps or files, so no test depends on another. Only the first test
 * calls Screens.prepare. Its inline executor runs the cache task's background step on the test
 * thread, and idle() then delivers the listener call.
 */
package com.miribex.instasplitlens.activity;

import static com.miribex.instasplitlens.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.miribex.lib.bitmap.BitmapUtil;
import com.miribex.lib.imagezoom.MaskScrollImageViewTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void bitmapIoCacheWritesAPngAndHandsItsPath() throws Exception {
        prepare(true);
        Bitmap bmp = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(BLUE);
        final String[] path = new String[1];
        AsyncBitmapIoCache.executeAsyncTask(bmp, "face", new AsyncBitmapIoCache.OnCacheListener() {
            @Override
            public void onPutCache(String p) {
                path[0] = p;
            }
        });
        // The background step has already run inline, so idle() only has to deliver the listener
        // call that was posted to the main looper. Without it, path[0] would still be null.
        idle();
        assertTrue(path[0].endsWith(".png"));
        Bitmap cached = BitmapFactory.decodeFile(path[0]);
        assertEquals(30, cached.getWidth());
        assertEquals(BLUE, cached.getPixel(5, 5));
    }

    @Test
    public void bitmapCopyScalesByWidthIntoASquare() {
        Bitmap src = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        src.eraseColor(RED);
        // An 800x600 source scaled to width 400 becomes 400x300 (600 * 400 / 800) inside a 400x400
        // square. So row 290 still shows red and row 310 is transparent.
        Bitmap copy = new MainActivity().BitmapCopy(src, 400);
        assertEquals(400, copy.getWidth());
        assertEquals(400, copy.getHeight());
        assertEquals(RED, copy.getPixel(10, 290));
        assertEquals(Color.TRANSPARENT, copy.getPixel(10, 310));
        // A target width of 0 yields null, not an empty bitmap.
        assertNull(new MainActivity().BitmapCopy(src, 0));
    }

    @Test
    public void imageQualityFollowsTheMemoryClass() {
        Application app = RuntimeEnvironment.getApplication();
        int[] memoryClasses = { 24, 64, 256 };
        int[] sizes = { 720, 800, 960 };
        for (int i = 0; i < 3; i++) {
            // The memory class is set before onCreate runs again, because the size is picked
            // there. Memory classes 24, 64 and 256 give 720, 800 and 960 px for the high setting.
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(memoryClasses[i]);
            app.onCreate();
            assertEquals(sizes[i], SysConfig.getImageQuality("high"));
        }
    }

    @Test
    public void cameraRotationIsStoredPerFacing() {
        // Nothing has stored a rotation in this test, so both facings read the unset value -1.
        // Setting the back rotation must leave the front one alone.
        assertEquals(-1, SysConfig.getBackCameraRotation());
        assertEquals(-1, SysConfig.getFrontCameraRotation());
        SysConfig.setBackCameraRotation(90);
        assertEquals(90, SysConfig.getBackCameraRotation());
        assertEquals(-1, SysConfig.getFrontCameraRotation());
        SysConfig.setFrontCameraRotation(270);
        assertEquals(270, SysConfig.getFrontCameraRotation());
    }

    @Test
    public void bitmapUtilSizesByLongerOrShorterSide() throws Exception {
        File file = picture("sample", RED, GREEN);
        // The sample is 480x640. Fitting its longer side to 320 halves it to 240x320, while
        // fitting its shorter side to 960 doubles it to 960x1280, so the second helper also
        // enlarges.
        Bitmap longer = BitmapUtil.sampeZoomFromFile(file.getPath(), 320);
        assertEquals(240, longer.getWidth());
        assertEquals(320, longer.getHeight());
        Bitmap shorter = BitmapUtil.sampeMinZoomFromFile(file.getPath(), 960);
        assertEquals(960, shorter.getWidth());
        assertEquals(1280, shorter.getHeight());
        assertNull(BitmapUtil.sampeZoomFromFile(new File(file.getParent(), "none").getPath(), 320));
        // The shorter side already equals 240 here, yet a new 240x320 bitmap is returned rather
        // than the input.
        Bitmap same = BitmapUtil.sampeMinZoomFromBitmap(longer, 240);
        assertNotSame(longer, same);
        assertEquals(320, same.getHeight());
        assertNull(BitmapUtil.sampeZoomFromBitmap(null, 320));
    }

    @Test
    public void maskedRenderKeepsThePictureOnlyUnderTheMask() {
        MaskScrollImageViewTouch view = new MaskScrollImageViewTouch(RuntimeEnvironment.getApplication());
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(RED);
        view.setImageBitmap(picture);
        view.layout(0, 0, 40, 40);
        // Only the left half of the 20x20 mask (x 0 to 10) is painted opaque. Against the 40x40
        // view, x 10 keeps the red picture and x 30 comes out transparent.
        Bitmap mask = Bitmap.createBitmap(20, 20, Bitmap.Config.ALPHA_8);
        new Canvas(mask).drawRect(0, 0, 10, 20, new Paint());
        view.setMask(mask);
        Bitmap out = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        view.renderInCanvas(new Canvas(out));
        assertEquals(RED, out.getPixel(10, 20));
        assertEquals(Color.TRANSPARENT, out.getPixel(30, 20));
    }
}
