/*
 * Tests the share screen as a user reaches it: two shots and the finish tap on the camera screen,
 * then a ShareActivity built from the intent that screen started. The tests cover the joined
 * preview and its seam, saving to the Pictures folder, sharing to a named app or through a
 * chooser, reuse of the rendered image, and the back button. Every test begins with prepare(true),
 * so AsyncTasks run inline and no rotation dialog appears.
 */
package com.miribex.instasplitlens.activity;

import static com.miribex.instasplitlens.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.SeekBar;

import com.miribex.instasplitlens.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {

    @After
    public void tearDown() {
        // Clears the picture list so no test inherits files set by an earlier one.
        System.clearProperty("camera.pictures");
    }

    /**
     * Two shots on the camera screen, then the finish button, as a user reaches the share screen.
     */
    private static ShareActivity openShare() throws Exception {
        return openShare(null);
    }

    /**
     * The same, with the screen resized to these qualifiers before the share screen starts.
     */
    private static ShareActivity openShare(String resized) throws Exception {
        prepare(true);
        MainActivity main = startCamera().get();
        for (int i = 0; i < 3; i++)
            click(main, R.id.bottom_shot);
        if (resized != null)
            RuntimeEnvironment.setQualifiers(resized);
        // The share screen is built from the very intent the finish tap started, so it receives
        // whatever MainActivity put there.
        return Robolectric.buildActivity(ShareActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * A share tap shows the progress dialog and dismisses it in the same click handler.
     */
    private static void assertNoProgressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
    }

    private static File savedFolder() {
        // The public Pictures directory plus the folder name kept in SysConfig.saved_folder.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), SysConfig.saved_folder);
    }

    @Test
    public void previewJoinsTheHalvesWithASeamTheSeekBarBlurs() throws Exception {
        // The halves are 250 px squares from the camera screen; the preview here is 200 px.
        ShareActivity share = openShare("w200dp-h420dp");
        // The left side should show the first shot's red left half and the right side the second
        // shot's green right half. x 98 lies in the blurred seam, so it is near neither colour.
        Bitmap soft = share.img_share.getResultBitmap(200);
        assertColour(RED, soft.getPixel(20, 100));
        assertColour(GREEN, soft.getPixel(180, 100));
        assertFalse(near(RED, soft.getPixel(98, 100)));
        assertFalse(near(GREEN, soft.getPixel(98, 100)));
        ((SeekBar) share.findViewById(R.id.trans_bar)).setProgress(0);
        Bitmap hard = share.img_share.getResultBitmap(200);
        assertColour(RED, hard.getPixel(98, 100));
        assertColour(GREEN, hard.getPixel(104, 100));
        assertColour(RED, hard.getPixel(5, 195));
    }

    @Test
    public void saveWritesTheSquareJpeg() throws Exception {
        ShareActivity share = openShare();
        click(share, R.id.im_save);
        assertEquals("Photo saved successfully", ShadowToast.getTextOfLatestToast());
        File[] saved = savedFolder().listFiles();
        // Exactly one file must exist, so a save must not leave extra files behind.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpeg"));
        Bitmap photo = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved JPEG is a square whose side is the high image quality. Points at a tenth and
        // at nine tenths of the side check the two halves.
        int side = SysConfig.getImageQuality("high");
        assertEquals(side, photo.getWidth());
        assertEquals(side, photo.getHeight());
        assertColour(RED, photo.getPixel(side / 10, side / 2));
        assertColour(GREEN, photo.getPixel(side * 9 / 10, side / 2));
    }

    @Test
    public void failedSaveToasts() throws Exception {
        ShareActivity share = openShare();
        // An empty file now sits where the folder should be, so the save cannot go into a folder
        // there and reports failure.
        savedFolder().getParentFile().mkdirs();
        savedFolder().createNewFile();
        click(share, R.id.im_save);
        assertEquals("Sorry,Photo Saved Fail", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesToAnInstalledAppOrAsksToInstallIt() throws Exception {
        ShareActivity share = openShare();
        // Registering a package under this name makes Instagram count as installed.
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(instagram);
        click(share, R.id.im_share1);
        assertNoProgressShowing();
        // The send is started for a result. Its stream points to a file whose width equals the
        // high image quality.
        Intent sent = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.instagram.android", sent.getPackage());
        assertEquals("#InstaSplit", sent.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(SysConfig.getImageQuality("high"), BitmapFactory.decodeFile(image.getPath()).getWidth());
        // Takes the same send off the plain started-activity list, so the null check below only
        // sees what the second button starts.
        shadowOf(share).getNextStartedActivity();

        click(share, R.id.im_share2);
        // No Facebook package is registered, so this button shows a toast, starts nothing and
        // still dismisses its progress dialog.
        assertEquals("Need Install Facebook!", ShadowToast.getTextOfLatestToast());
        assertNoProgressShowing();
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void moreOpensAChooserWithImageAndText() throws Exception {
        ShareActivity share = openShare();
        click(share, R.id.im_more);
        assertNoProgressShowing();
        // The chooser wraps the send intent. The chooser's title, and the wrapped intent's text
        // and stream, are checked.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("InstaSplit", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("#InstaSplit", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void renderedImageIsReusedUntilTheSeekBarMoves() throws Exception {
        ShareActivity share = openShare();
        click(share, R.id.im_more);
        // shareBitmap holds the rendered image. A second tap with nothing changed must return the
        // same instance.
        Bitmap first = share.shareBitmap;
        click(share, R.id.im_more);
        assertSame(first, share.shareBitmap);
        ((SeekBar) share.findViewById(R.id.trans_bar)).setProgress(10);
        click(share, R.id.im_more);
        assertNotSame(first, share.shareBitmap);
    }

    @Test
    public void backClosesTheShareScreen() throws Exception {
        ShareActivity share = openShare();
        click(share, R.id.bt_back);
        assertTrue(share.isFinishing());
    }

    @Test
    public void cameraRollSaveWritesIntoPicturesFolder() throws Exception {
        prepare(true);
        final boolean[] finished = { false };
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        AsyncCameraRollSave.executeAsyncTask(RuntimeEnvironment.getApplication(), "Rolls", bmp,
                new AsyncCameraRollSave.OnCameraRollSaveEventListener() {
                    @Override
                    public void onSaveFinish() {
                        finished[0] = true;
                    }
                });
        // The finish callback is posted to the main looper, so idle() must run before the flag is
        // read.
        idle();
        assertTrue(finished[0]);
        // The folder is the given name under the public Pictures directory, and the saved file
        // keeps the 40 px width.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Rolls").listFiles();
        assertEquals(40, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
    }
}
