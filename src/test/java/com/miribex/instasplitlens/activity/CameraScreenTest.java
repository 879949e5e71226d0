/*
 * Robolectric tests of the main split-camera screen, driven as a user would drive it. Helpers from
 * Screens prepare the run, start MainActivity, click views, send touches and answer dialogs. The
 * tests then check views, files, the shadowed device camera and pixels of the joined result.
 * Colours are checked by sampling getResultBitmap(200), where x 50 falls in the left half and x
 * 150 in the right half of a left/right split. The camera is read through the camera view's
 * private mCamera field and its Robolectric shadow, which records previewing, release and
 * autofocus calls. BusyCamera replaces Camera.open for one test so it can fail on demand.
 */
package com.miribex.instasplitlens.activity;

import static com.miribex.instasplitlens.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.miribex.instasplitlens.R;
import com.miribex.instasplitlens.view.MainView;
import com.miribex.lib.imagezoom.MaskScrollImageViewTouch;
import com.miribex.stubs.ShadowDeviceCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {

    @After
    public void tearDown() {
        // Runs after every test, so a camera.pictures property left by one test can't reach the
        // next.
        System.clearProperty("camera.pictures");
    }

    private static MaskScrollImageViewTouch half(Activity activity, int id) {
        return (MaskScrollImageViewTouch) activity.findViewById(id);
    }

    private static int icon(Activity activity, int id) {
        // Returns the resource id the image was made from, read through the drawable's shadow, so
        // icon swaps can be compared with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Camera device(Activity activity) {
        // Reads the camera view's private mCamera field by reflection, so each call sees the
        // field's value at that moment.
        return ReflectionHelpers.getField(mainView(activity).getCameraView(), "mCamera");
    }

    private static ShadowCamera camera(Activity activity) {
        // The shadow records whether the preview runs, release and autofocus requests, and lets
        // the test fire the focus callback.
        return Shadow.extract(device(activity));
    }

    @Test
    public void startShowsSquareWorkAreaToolsAndAd() throws Exception {
        prepare(true);
        MainActivity activity = startCamera().get();
        MainView mainView = mainView(activity);
        assertTrue(mainView.getWidth() > 0);
        assertEquals(mainView.getWidth(), mainView.getHeight());
        assertTrue(camera(activity).isPreviewing());
        // The right half already holds a bitmap before any shot.
        assertNotNull(half(activity, R.id.img_right).getImageBitmap());
        for (int id : new int[] { R.id.btflash, R.id.btCameraSwitch, R.id.btfocus })
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        assertTrue(((LinearLayout) activity.findViewById(R.id.ad_banner)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void twoShotsFillBothHalvesAndStopTheCamera() throws Exception {
        prepare(true);
        MainActivity activity = startCamera().get();
        click(activity, R.id.bottom_shot);
        // Shots are written under Pictures/.tmp, the same folder ShareOtherApp uses for its share
        // file.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ".tmp");
        assertTrue(new File(folder, "tmppictureleft").exists());
        // After the first shot the state is false, while the preview keeps running for the second
        // half.
        assertFalse(mainView(activity).getCameraState());
        assertTrue(camera(activity).isPreviewing());
        click(activity, R.id.bottom_shot);
        assertTrue(new File(folder, "tmppictureright").exists());
        // With both halves filled, the state turns true and the preview stops.
        assertTrue(mainView(activity).getCameraState());
        assertFalse(camera(activity).isPreviewing());
        assertEquals(R.drawable.img_camera_finish, icon(activity, R.id.im_shot));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btflash).getVisibility());
        // the joined square is the left of the first picture and the right of the second
        Bitmap result = mainView(activity).getResultBitmap(200);
        assertColour(RED, result.getPixel(50, 100));
        assertColour(GREEN, result.getPixel(150, 100));
    }

    private static Intent galleryPick(MainActivity activity, Intent data) {
        click(activity, R.id.bottom_gallery);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands the data back as a RESULT_OK answer to the pick request; idle lets the loading
        // that follows finish.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, data);
        idle();
        return pick;
    }

    @Test
    public void galleryPicksFillTheNextEmptyHalf() throws Exception {
        prepare(true);
        MainActivity activity = startCamera().get();
        // A file URI fills the empty left half first.
        galleryPick(activity, new Intent().setData(Uri.fromFile(picture("pick", BLUE, BLUE))));
        assertFalse(mainView(activity).getCameraState());
        // a picker that hands only a "data" bitmap
        Bitmap data = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        data.eraseColor(YELLOW);
        // With no URI, the data extra is used instead: it is written to tmpimage.jpg in the
        // external storage root, and the right half then shows it.
        galleryPick(activity, new Intent().putExtra("data", data));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "tmpimage.jpg").exists());
        assertTrue(mainView(activity).getCameraState());
        Bitmap result = mainView(activity).getResultBitmap(200);
        assertColour(BLUE, result.getPixel(50, 100));
        assertColour(YELLOW, result.getPixel(150, 100));
    }

    @Test
    public void unreadableGalleryPickToasts() throws Exception {
        prepare(true);
        MainActivity activity = startCamera().get();
        galleryPick(activity, new Intent().setData(Uri.fromFile(new File("/no/such.jpg"))));
        // A missing file gives a toast, leaves the camera state unchanged and leaves the left half
        // empty.
        assertEquals("The image does not exist!", ShadowToast.getTextOfLatestToast());
        assertFalse(mainView(activity).getCameraState());
        assertNull(half(activity, R.id.img_left).getImageBitmap());
    }

    @Test
    public void layoutButtonTogglesTheSplit() throws Exception {
        prepare(true);
        MainActivity activity = startCamera().get();
        click(activity, R.id.bottom_template);
        // One click switches to a top/bottom split with the other icon, and the left half then
        // ends half way down.
        assertEquals(MainView.LayoutType.TOPBOTTOM, mainView(activity).getViewLayoutType());
        assertEquals(R.drawable.img_layout_horizontal, icon(activity, R.id.im_template));
        float side = mainView(activity).getWidth();
        // The 0.5 px tolerance allows for integer division of an odd side.
        assertEquals(side / 2, half(activity, R.id.img_left).getDisplayLayout().bottom, 0.5f);
        click(activity, R.id.bottom_template);
        assertEquals(MainView.LayoutType.LEFTRIGHT, mainView(activity).getViewLayoutType());
        assertEquals(R.drawable.img_layout_virtical, icon(activity, R.id.im_template));
        assertEquals(side / 2, half(activity, R.id.img_left).getDisplayLayout().right, 0.5f);
    }

    /**
     * Drags the divider from the middle to x, as a finger on the bar does.
     */
    private static float dragDividerTo(MainActivity activity, float x) {
        MainView mainView = mainView(activity);
        // The drag starts at the centre, where the divider sits after layout.
        float y = mainView.getHeight() / 2f;
        touch(mainView, MotionEvent.ACTION_DOWN, mainView.getWidth() / 2f, y);
        touch(mainView, MotionEvent.ACTION_MOVE, x, y);
        touch(mainView, MotionEvent.ACTION_UP, x, y);
        return half(activity, R.id.img_left).getDisplayLayout().right;
    }

    @Test
    public void draggingTheDividerMovesTheSplitWithinAFifth() throws Exception {
        prepare(true);
        MainActivity activity = startCamera().get();
        click(activity, R.id.bottom_shot);
        int side = mainView(activity).getWidth();
        // The split is held between a fifth and four fifths of the side: a drag to 2 px stops at
        // side / 5, and drags past side * 4 / 5 stop there. Both halves move together, with the
        // right half starting where the left one ends.
        assertEquals(side * 2 / 5, dragDividerTo(activity, side * 2 / 5), 0.5f);
        assertEquals(side * 2 / 5, half(activity, R.id.img_right).getDisplayLayout().left, 0.5f);
        assertEquals(side / 5, dragDividerTo(activity, 2), 0.5f);
        assertEquals(side * 4 / 5, dragDividerTo(activity, side * 4 / 5 + 10), 0.5f);
        assertEquals(side * 4 / 5, dragDividerTo(activity, side - 2), 0.5f);
    }

    @Test
    public void touchPansAndPinchZoomsAHalf() throws Exception {
        prepare(true);
        MainActivity activity = startCamera().get();
        click(activity, R.id.bottom_shot);
        MaskScrollImageViewTouch left = half(activity, R.id.img_left);
        // Dragging one finger 10 px to the right must move the bitmap's left edge by the same 10
        // px.
        float before = left.getBitmapRect().left;
        touch(left, MotionEvent.ACTION_DOWN, 20, 50);
        touch(left, MotionEvent.ACTION_MOVE, 30, 50);
        touch(left, MotionEvent.ACTION_UP, 30, 50);
        assertEquals(before + 10, left.getBitmapRect().left, 0.5f);
        float width = left.getBitmapRect().width();
        long now = android.os.SystemClock.uptimeMillis();
        // Two pointers with ids 0 and 1; the second goes down at x 60 while the first is at x 40.
        MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        props[1].id = 1;
        // Finger spacing goes from 20 (40 to 60) to 40 (30 to 70), a zoom of 2, so the bitmap's
        // width must double.
        left.dispatchTouchEvent(pinch(now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), props, 40, 60));
        left.dispatchTouchEvent(pinch(now, MotionEvent.ACTION_MOVE, props, 30, 70));
        assertEquals(width * 2, left.getBitmapRect().width(), 1f);
    }

    private static MotionEvent pinch(long now, int action, MotionEvent.PointerProperties[] props, float x0, float x1) {
        MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        coords[0].x = x0;
        coords[1].x = x1;
        coords[0].y = coords[1].y = 50;
        // Both pointers sit at y 50 with a time of now, so only the x spread changes. The
        // remaining arguments are zero meta and button state, unit precision, and zero device,
        // edge flags, source and flags.
        return MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void returnEmptiesTheLastHalfAndGoesBackToTheCamera() throws Exception {
        prepare(true);
        MainActivity activity = startCamera().get();
        click(activity, R.id.bottom_shot);
        click(activity, R.id.bottom_shot);
        click(activity, R.id.bottom_return);
        // Return after two shots empties the last filled half, the right one, and restarts the
        // preview with the shot icon.
        assertFalse(mainView(activity).getCameraState());
        assertNull(half(activity, R.id.img_right).getImageBitmap());
        assertNotNull(half(activity, R.id.img_left).getImageBitmap());
        assertTrue(camera(activity).isPreviewing());
        assertEquals(R.drawable.img_camera_shot, icon(activity, R.id.im_shot));
        // A second return empties the left half, while the right half shows a bitmap again, as it
        // does at start.
        click(activity, R.id.bottom_return);
        assertNull(half(activity, R.id.img_left).getImageBitmap());
        assertNotNull(half(activity, R.id.img_right).getImageBitmap());
    }

    @Test
    public void flashCyclesAutoOffOn() throws Exception {
        prepare(true);
        MainActivity activity = startCamera().get();
        String[] modes = { Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_AUTO };
        int[] icons = { R.drawable.img_flash_off, R.drawable.img_flash_on, R.drawable.img_flash_auto };
        // Each click moves to the next mode and icon, OFF then ON then AUTO, and sets the device's
        // flash mode to match.
        for (int i = 0; i < 3; i++) {
            click(activity, R.id.btflash);
            assertEquals(icons[i], icon(activity, R.id.btflash));
            assertEquals(modes[i], device(activity).getParameters().getFlashMode());
        }
    }

    @Test
    public void switchCameraGoesFrontAndBack() throws Exception {
        prepare(true);
        MainActivity activity = startCamera().get();
        click(activity, R.id.btCameraSwitch);
        // Camera id 1 is the front camera here. The flash and focus buttons are hidden for it, and
        // flash comes back with id 0.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, mainView(activity).getCameraInfoFacing());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btflash).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btfocus).getVisibility());
        click(activity, R.id.btCameraSwitch);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btflash).getVisibility());
    }

    @Test
    public void focusShowsTheIndicatorUntilFocusedAndRetriesTenTimes() throws Exception {
        prepare(true);
        MainActivity activity = startCamera().get();
        View indicator = activity.findViewById(R.id.img_center_focus);
        click(activity, R.id.btfocus);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        camera(activity).invokeAutoFocusCallback(true, device(activity));
        assertEquals(View.INVISIBLE, indicator.getVisibility());

        click(activity, R.id.btfocus);
        // Nine failed callbacks leave the indicator shown.
        for (int i = 0; i < 9; i++)
            camera(activity).invokeAutoFocusCallback(false, device(activity));
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // the tenth failure issues the last retry and hides the indicator; the next one stops
        camera(activity).invokeAutoFocusCallback(false, device(activity));
        assertTrue(camera(activity).hasRequestedAutoFocus());
        assertEquals(View.INVISIBLE, indicator.getVisibility());
        camera(activity).invokeAutoFocusCallback(false, device(activity));
        assertFalse(camera(activity).hasRequestedAutoFocus());
    }

    @Test
    public void rotationDialogTurnsThePictureAndStoresTheAngle() throws Exception {
        // Unlike prepare(true) in the other tests, this run lets the first shot ask the rotation
        // question.
        prepare(false);
        MainActivity activity = startCamera().get();
        click(activity, R.id.bottom_shot);
        AlertDialog dialog = question();
        assertTrue(dialog.isShowing());
        // Positive turns the picture a quarter and keeps the dialog open; negative closes it and
        // keeps the angle.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialog.isShowing());
        // turned a quarter clockwise: the red left of the picture is now its top
        Bitmap shown = mainView(activity).getResultBitmap(200);
        assertColour(RED, shown.getPixel(50, 20));
        assertColour(YELLOW, shown.getPixel(50, 180));
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // The chosen angle is stored for the back camera, and the saved left picture on disk is
        // turned too, with red at its top left.
        assertEquals(90, SysConfig.getBackCameraRotation());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ".tmp/tmppictureleft");
        assertColour(RED, android.graphics.BitmapFactory.decodeFile(saved.getPath()).getPixel(10, 5));

        // the second shot comes turned by the stored angle, and nothing asks again
        click(activity, R.id.bottom_shot);
        assertSame(dialog, question());
        Bitmap joined = mainView(activity).getResultBitmap(200);
        // The right half is sampled at x 150: blue at the top and green at the bottom after the
        // quarter turn.
        assertColour(BLUE, joined.getPixel(150, 20));
        assertColour(GREEN, joined.getPixel(150, 180));
    }

    @Test
    public void rotationButtonAsksOnlyOnceAPictureExists() throws Exception {
        prepare(true);
        MainActivity activity = startCamera().get();
        click(activity, R.id.btRotationSetting);
        // With no picture yet, the button opens nothing.
        assertNull(question());
        click(activity, R.id.bottom_shot);
        assertNull(question());
        click(activity, R.id.btRotationSetting);
        // Once the left half holds a picture, the button asks.
        assertTrue(question().isShowing());
    }

    @Test
    public void backKeyAsksBeforeExit() throws Exception {
        prepare(true);
        MainActivity activity = startCamera().get();
        // The device is kept before exiting, so the release check looks at the camera that was
        // open whatever the view holds afterwards.
        Camera device = device(activity);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Negative stays on the screen; positive finishes the activity and releases the camera.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertTrue(((ShadowCamera) Shadow.extract(device)).isReleased());
    }

    @Test
    public void finishOpensShareAndComingBackReloadsBothHalves() throws Exception {
        prepare(true);
        ActivityController<MainActivity> controller = startCamera();
        MainActivity activity = controller.get();
        click(activity, R.id.bottom_shot);
        click(activity, R.id.bottom_shot);
        // The third press, with both halves filled, opens the share screen with the layout type
        // and the right half's right edge, which equals the work area's width. It also leaves both
        // bitmaps in MainActivity's static fields.
        click(activity, R.id.bottom_shot);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("leftright", share.getStringExtra("type"));
        assertEquals(mainView(activity).getWidth(), share.getIntExtra("imgRight_right", 0));
        assertNotNull(MainActivity.bitmapleft);
        assertNotNull(MainActivity.bitmapright);
        // Leaving and returning runs restart, and the 300 ms idle lets the delayed reload of both
        // halves run before sampling.
        controller.pause().stop().restart().start().resume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        Bitmap result = mainView(activity).getResultBitmap(200);
        assertColour(RED, result.getPixel(50, 100));
        assertColour(GREEN, result.getPixel(150, 100));
    }

    /**
     * Another app holds the camera.
     */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowDeviceCamera {
        /**
         * Static, as open is static. It is set only around the resume that must fail and reset in
         * finally, so later tests open normally.
         */
        static boolean busy;

        @Implementation
        protected static Camera open(int cameraId) {
            if (busy)
                throw new RuntimeException("Fail to connect to camera service");
            // When not busy, opening goes to the standard Robolectric camera shadow.
            return ShadowCamera.open(cameraId);
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void cameraThatCantStartAgainToastsOnResume() throws Exception {
        prepare(true);
        ActivityController<MainActivity> controller = startCamera();
        controller.pause();
        // The camera is released by hand after pause, so resume has to open it again, which then
        // throws.
        mainView(controller.get()).getCameraView().CameraRelease();
        BusyCamera.busy = true;
        try {
            controller.resume();
        } finally {
            BusyCamera.busy = false;
        }
        // The toast shows the exception's message.
        assertEquals("Fail to connect to camera service", ShadowToast.getTextOfLatestToast());
    }
}
