/*
 * Runs the split-camera screen: a square MainView shows two images, side by side or stacked, which
 * the user fills from the camera or the gallery before sending both to ShareActivity. initView
 * sizes the square, wires the buttons and registers the MainView and CameraView listeners that
 * show or hide the top tools. A shot tap either starts a capture (ended by onCameraFinished) or,
 * once a picture is held, hands both bitmaps over through static fields and the right image's
 * display rect through extras. Clearing isCropedImage after that hand-off makes the next onResume
 * rebuild both halves from picFileNames under a progress dialog. mPaused ties onPause's camera
 * stop to the restart in onResume.
 */
package com.miribex.instasplitlens.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.miribex.instasplitlens.R;
import com.miribex.instasplitlens.activity.part.FragmentProcessDialog;
import com.miribex.instasplitlens.view.CameraView;
import com.miribex.instasplitlens.view.MainView;
import com.miribex.instasplitlens.view.MainView.LayoutType;
import com.miribex.lib.bitmap.AsyncBitmapCrop;
import com.miribex.lib.bitmap.AsyncBitmapCrop.OnBitmapCropListener;
import com.miribex.lib.bitmap.BitmapUtil;
import com.miribex.lib.sysutillib.ScreenInfoUtil;
import com.miribex.lib.sysutillib.SysInfoUtil;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends FragmentActivity{

    /**
     * Side length in pixels of the square MainView, fixed in initView and used as the target size
     * for decoding, cropping and exporting images.
     */
    int containerWidth = 0;

    /**
     * Request code for the gallery pick; onActivityResult handles only this code.
     */
    static final int PICK_IMAGE = 1;
    static final int CROP_IMAGE = 2;

    static final int SIZE_PICK_IMAGE = 1;

    /**
     * Static hand-off to ShareActivity: the shot handler stores the exported halves here before
     * starting it, and being static they outlive this activity instance.
     */
    public static Bitmap bitmapleft;
    public static Bitmap bitmapright;

    /**
     * Paths of the left (index 0) and right (index 1) images that handleCropAndSetImage decodes
     * when the screen is rebuilt.
     */
    public static String[] picFileNames = new String[] { "", "" };

    /**
     * Kept as a field so the asynchronous crop callback can pass the picked URI on to
     * MainView.SetPicture.
     */
    Uri imageUri;

    /**
     * When false, the next onResume reloads both halves from picFileNames; initView sets it true,
     * and the shot handler sets it false after opening ShareActivity.
     */
    boolean isCropedImage = false;

    MainView mainView;

    LinearLayout bt_gallery;
    LinearLayout bt_left;
    LinearLayout bt_mid;

    LinearLayout bt_retrun;

    AdView adView;

    ImageView im_mid;
    ImageView im_left;

    ImageView bt_topleft;
    ImageView bt_topright;

    ImageView bt_focus;

    /**
     * True after onDestroy, set back to false on each onResume.
     */
    boolean mDestroy = false;

    /**
     * Set in onPause so onResume restarts the camera only after a pause, not on first start.
     */
    private boolean mPaused = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView adds content, otherwise
        // Android throws, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        FlurryAgent.onStartSession(this,"YOUR_FLURRY_API_KEY");

        // Views are looked up here, so this has to follow setContentView; loadAdView likewise
        // needs the inflated ad_banner container.
        initView();
        loadAdView();

        FlurryAgent.logEvent("active");
    }

    @Override
    protected void onResume() {
        super.onResume();

        mDestroy = false;
        // Reload branch: the flag is set first so later resumes skip it, and the decode is posted
        // on the main thread 200 ms later so the dialog shown just before can be drawn first.
        if (isCropedImage == false) {
            isCropedImage = true;
            showProcessDialog();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    handleCropAndSetImage();
                    dismissProcessDialog();
                }
            }, 200);
        } else {
            // Normal branch: the camera layout is restored and only the top tools the camera
            // supports are shown.
            mainView.setCameraLayout();
            SetTopToolsVisiable(View.VISIBLE);

        }

        // Restarts the preview only after a pause and only while no picture is held; if
        // startCamera fails, mPaused stays true and the next onResume tries again.
        if (mPaused && mainView.getCameraState() != true) {
            boolean isstart = mainView.getCameraView().startCamera();
            if (isstart) {
                mainView.getCameraView().initCamera();
                mPaused = false;
            } else {
                Toast.makeText(this, "Fail to connect to camera service",
                        Toast.LENGTH_LONG).show();
            }
        }

        // Applied on every resume, whichever branch ran above.
        mainView.setCameraLayout();
    }

    @Override
    protected void onDestroy() {
        // ad banner
        if (adView != null) {
            adView.destroy();
        }

        // reset image src
        if (srcBitmap != null && srcBitmap.isRecycled() == false)
            srcBitmap.recycle();
        // The field is nulled even if it was already recycled, so later code sees no bitmap.
        srcBitmap = null;

        mDestroy = true;
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        mPaused = true;
        // Releases the camera while paused; onResume brings it back when mPaused is set.
        mainView.getCameraView().stopCamera();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initView() {
        // Starting true means the first onResume does not try to decode the still empty
        // picFileNames paths.
        isCropedImage = true;

        bt_left = (LinearLayout) findViewById(R.id.bottom_template);
        bt_left.setOnClickListener(new BtnLeftClickListener());

        im_left = (ImageView) findViewById(R.id.im_template);

        im_mid = (ImageView) findViewById(R.id.im_shot);

        bt_mid = (LinearLayout) findViewById(R.id.bottom_shot);
        bt_mid.setOnClickListener(new BtnMidOnClickListener());

        bt_retrun = (LinearLayout) findViewById(R.id.bottom_return);
        bt_retrun.setOnClickListener(new BtnRightOnClickListener());

        bt_gallery = (LinearLayout) findViewById(R.id.bottom_gallery);
        bt_gallery.setOnClickListener(new BtnGalleryOnClickListener());

        bt_topleft = (ImageView) findViewById(R.id.btflash);
        bt_topleft.setOnClickListener(new BtnTopLeftOnClickListener());
        // The flash icon starts at auto and is changed only by BtnTopLeftOnClickListener.
        bt_topleft.setImageResource(R.drawable.img_flash_auto);

        bt_topright = (ImageView) findViewById(R.id.btCameraSwitch);
        bt_topright.setOnClickListener(new BtnToprightOnClickListener());

        bt_focus = (ImageView) findViewById(R.id.btfocus);
        bt_focus.setOnClickListener(new BtnFocusOnClickListener());

        btRotationSetting = (ImageView)findViewById(R.id.btRotationSetting);
        btRotationSetting.setOnClickListener(new BtnRotationSettingOnClickListener());

        mainView = (MainView) findViewById(R.id.size);
        // Runs when a capture ends: closes the dialog the shot tap opened, and if a picture is now
        // held switches the shot icon to its finish state and hides the camera tools; clearing
        // im_midisclicked re-enables the shot button.
        mainView.cameraFinishedListener = new MainView.OnCameraFinishedListener() {

            @Override
            public void onCameraFinished() {
                dismissProcessDialog();
                if (mainView.getCameraState()) {
                    im_mid.setImageResource(R.drawable.img_camera_finish);
                    SetTopToolsVisiable(View.INVISIBLE);
                }
                im_midisclicked = false;
            }
        };

        // square container: fits the screen width and the height left over by the toolbars
        int containerHeight = ScreenInfoUtil.screenHeightDp(this) - 220;
        // Example: 640 dp screen height minus 220 dp gives 420 dp, which at density 2 is 840 px;
        // on a 720 px wide screen 840 > 720, so the square's side becomes 720 px.
        containerHeight = ScreenInfoUtil.dip2px(this, containerHeight);

        int containerWidth2 = ScreenInfoUtil.screenWidth(this);
        // The side is the smaller of the two sizes, so the square fits both the width and the
        // leftover height.
        if (containerHeight > containerWidth2) {
            FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) mainView
                    .getLayoutParams();
            ly.width = containerWidth2;
            ly.height = containerWidth2;
            containerWidth = containerWidth2;
        } else {
            FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) mainView
                    .getLayoutParams();
            ly.width = containerHeight;
            ly.height = containerHeight;
            containerWidth = containerHeight;
        }
        mainView.setBackgroundColor(Color.WHITE);

        CameraView cameraView = mainView.getCameraView();
        // Fires once the camera reports its features; the tools are shown only while no picture is
        // held, so a finished shot keeps them hidden.
        cameraView.mFunctionSuportListener = new CameraView.OnCameraFunctionSuportListener() {

            @Override
            public void onCameraFunctionSuport() {
                if (mainView.getCameraState() != true) {

                    SetTopToolsVisiable(View.VISIBLE);

                }
            }
        };
    }

    /**
     * Applies the given visibility to all three top tools, then forces any the camera lacks
     * (flash, focus, camera switch) to INVISIBLE, so asking for VISIBLE shows only supported tools
     * while INVISIBLE keeps their space in the layout.
     */
    private void SetTopToolsVisiable(int value) {
        bt_topleft.setVisibility(value);
        bt_topright.setVisibility(value);
        bt_focus.setVisibility(value);

        CameraView cameraView = mainView.getCameraView();
        if (cameraView.getCameraSuportFlash() == false)
            bt_topleft.setVisibility(View.INVISIBLE);
        if (cameraView.getCameraSuportFocus() == false)
            bt_focus.setVisibility(View.INVISIBLE);
        if (cameraView.getCameraSuportSwitch() == false)
            bt_topright.setVisibility(View.INVISIBLE);
    }

    /**
     * For each half, a 320 px probe decode tells the orientation and is recycled at once, then the
     * file is decoded again at containerWidth: sampeZoomFromFile for wide images,
     * sampeMinZoomFromFile otherwise. An exception on the left image skips the right one too and
     * is only printed.
     */
    private void handleCropAndSetImage() {

        try {
            Bitmap bmpsrc;
            Bitmap bmptmp = BitmapUtil.sampeZoomFromFile(picFileNames[0], 320);
            // Strictly greater, so a square image counts as not wide.
            boolean isWide = bmptmp.getWidth() > bmptmp.getHeight() ? true
                    : false;
            bmptmp.recycle();
            if (isWide)
                bmpsrc = BitmapUtil.sampeZoomFromFile(picFileNames[0],
                        containerWidth);
            else
                bmpsrc = BitmapUtil.sampeMinZoomFromFile(picFileNames[0],
                        containerWidth);
            mainView.setLeftImageWithStatKeep(bmpsrc);

            bmptmp = BitmapUtil.sampeZoomFromFile(picFileNames[1], 320);
            isWide = (bmptmp.getWidth() > bmptmp.getHeight() ? true : false);
            bmptmp.recycle();

            if (isWide)
                bmpsrc = BitmapUtil.sampeZoomFromFile(picFileNames[1],
                        containerWidth);
            else
                bmpsrc = BitmapUtil.sampeMinZoomFromFile(picFileNames[1],
                        containerWidth);

            mainView.setRightImageWithStatKeep(bmpsrc);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The white background and the flag are set even after a failure, so the reload is not
        // retried on the next resume.
        mainView.setBackgroundColor(Color.WHITE);
        isCropedImage = true;
    }

    protected void loadAdView() {
        // The banner is created only when isWebViewMayNotOpen reports false; otherwise adView
        // stays null, which onDestroy checks for.
        if (SysInfoUtil.isWebViewMayNotOpen(this) == false) {
            // Initiate a generic request to load it with an ad
            adView = new AdView(this);

            adView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
            adView.setAdSize(AdSize.BANNER);

            LinearLayout layout = (LinearLayout) findViewById(R.id.ad_banner);
            layout.addView(adView);

            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        }
    }

    FragmentProcessDialog dlg;
    ImageView btRotationSetting;


    private void showProcessDialog() {
        // The dialog is built once and reused, so its text argument is set only at creation; show
        // commits a fragment transaction, which can throw once state is saved, and such a failure
        // is logged to Flurry with the message as event name.
        if (dlg == null) {
            dlg = new FragmentProcessDialog();
            Bundle bundle = new Bundle();
            bundle.putString("text", getResources().getString(R.string.processing));
            dlg.setArguments(bundle);
        }
        try {
            dlg.show(this.getSupportFragmentManager(), "process");
        } catch (Exception e) {
            FlurryAgent.logEvent(e.getMessage());
        }
    }

    private void dismissProcessDialog() {
        if (dlg != null) {
            // Allowing state loss lets the dismiss run from delayed or asynchronous callbacks
            // without throwing after the activity state is saved.
            dlg.dismissAllowingStateLoss();
        }
    }

    /**
     * Toggles between TOPBOTTOM and LEFTRIGHT and updates the template icon; any other layout type
     * is left as it is.
     */
    protected class BtnLeftClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            resetBarViewStats();
            if (mainView.getViewLayoutType() == LayoutType.TOPBOTTOM) {
                mainView.setViewLayout(LayoutType.LEFTRIGHT);
                im_left.setImageResource(R.drawable.img_layout_virtical);
            } else if (mainView.getViewLayoutType() == LayoutType.LEFTRIGHT) {
                mainView.setViewLayout(LayoutType.TOPBOTTOM);
                im_left.setImageResource(R.drawable.img_layout_horizontal);
            }
        }
    }

    protected class BtnFocusOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            mainView.CameraAutoFocus();
        }
    }

    protected class BtnRotationSettingOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens MainView's rotation dialog.
            mainView.dialog();
        }
    }

    /**
     * gallery button click event listener.
     */
    protected class BtnGalleryOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            resetBarViewStats();
            // Asks a picker for an image from external media; the reply arrives in
            // onActivityResult under PICK_IMAGE.
            Intent intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        }
    }

    /**
     * Shot button click event listener: takes a picture, or opens the share screen once the picture is done.
     */
    protected class BtnMidOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            resetBarViewStats();
            // Ignores taps while a capture is running; the guard is cleared by onCameraFinished or
            // after ShareActivity is opened.
            if (im_midisclicked)
                return;
            im_midisclicked = true;
            if (mainView.getCameraState()) {
                // Both halves are exported at containerWidth and stored in the statics before
                // clearResouce runs below.
                Bitmap bmpleft = mainView.getLeftPicImage(containerWidth);
                Bitmap bmpright = mainView.getRightPicImage(containerWidth);
                MainActivity.bitmapleft = bmpleft;
                MainActivity.bitmapright = bmpright;
                Intent intent = new Intent(MainActivity.this,
                        ShareActivity.class);
                Bundle bundle = new Bundle();

                // The type extra tells ShareActivity how the halves are arranged; a layout that is
                // neither type adds no type extra.
                if (mainView.getLayoutType() == LayoutType.LEFTRIGHT) {
                    bundle.putCharSequence("type", "leftright");

                } else if (mainView.getLayoutType() == LayoutType.TOPBOTTOM) {
                    bundle.putCharSequence("type", "topbottom");

                }
                // display rect of the right image
                Rect rc = mainView.getRightDisplayRect(containerWidth);
                // The rect travels as four separate ints, one extra per edge.
                bundle.putInt("imgRight_left", rc.left);
                bundle.putInt("imgRight_top", rc.top);
                bundle.putInt("imgRight_right", rc.right);
                bundle.putInt("imgRight_bottom", rc.bottom);
                intent.putExtras(bundle);
                mainView.clearResouce();
                startActivity(intent);
                // Clearing the flag makes the return to this screen rebuild both halves from
                // picFileNames in onResume.
                isCropedImage = false;
                im_midisclicked = false;
            } else {
                // Capture branch: the dialog stays up until onCameraFinished dismisses it, and the
                // previous picture is released before the new one is taken.
                showProcessDialog();
                mainView.ReleasePicture();
                mainView.TakeCameraPicture();
            }
        }
    }

    /**
     * Return button click event listener.
     */
    protected class BtnRightOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            resetBarViewStats();
            // Goes back to the live camera, restores the shot icon and reshows only the supported
            // tools.
            mainView.returnToCameraState(null);
            im_mid.setImageResource(R.drawable.img_camera_shot);
            SetTopToolsVisiable(View.VISIBLE);
        }
    }

    protected class BtnTopLeftOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {

            mainView.ChangeFlashMode();

            // The icon follows the mode after ChangeFlashMode, checked against auto, off and on in
            // turn; a mode matching none of them leaves the icon unchanged.
            if (mainView.getFlashMode() == android.hardware.Camera.Parameters.FLASH_MODE_AUTO)
                bt_topleft.setImageResource(R.drawable.img_flash_auto);
            else if (mainView.getFlashMode() == android.hardware.Camera.Parameters.FLASH_MODE_OFF)
                bt_topleft.setImageResource(R.drawable.img_flash_off);
            else if (mainView.getFlashMode() == android.hardware.Camera.Parameters.FLASH_MODE_ON)
                bt_topleft.setImageResource(R.drawable.img_flash_on);
        }
    }

    protected class BtnToprightOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            mainView.SetCameraMode();
            // The front camera hides the flash and focus buttons; the back camera shows both.
            if (mainView.getCameraInfoFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                bt_topleft.setVisibility(View.INVISIBLE);
                bt_focus.setVisibility(View.INVISIBLE);
            } else {
                bt_topleft.setVisibility(View.VISIBLE);
                bt_focus.setVisibility(View.VISIBLE);
            }
        }
    }

    private void resetBarViewStats() {
    }

    /**
     * Draws srcBmp into a new size by size ARGB_8888 bitmap, scaled uniformly by size / width from
     * the top left. Example: a 1000x800 source with size 500 scales by 0.5 to 500x400, leaving the
     * lower 100 rows transparent; a taller source is cut off at the bottom. Any exception returns
     * null.
     */
    public Bitmap BitmapCopy(Bitmap srcBmp, int size) {
        Bitmap destBmp = null;

        try {
            int width = srcBmp.getWidth();
            destBmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(destBmp);

            Matrix matrix = new Matrix();
            float ratio_x = (float) size / width;
            matrix.postScale(ratio_x, ratio_x);

            canvas.drawBitmap(srcBmp, matrix, null);
        } catch (Exception e) {
            destBmp = null;
        }
        return destBmp;
    }

    private Bitmap srcBitmap;
    boolean im_midisclicked = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens a yes/no dialog; yes releases the camera before finishing the activity, no
        // only closes the dialog. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Dialog alertDialog = new AlertDialog.Builder(this)
                    // Set dialog title.
                    .setTitle(getString(R.string.prompt))
                    // Set dialog message.
                    .setMessage(getString(R.string.dialogexitask))
                    // Set Positive button.
                    .setPositiveButton(getString(R.string.dialogyes),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    mainView.CameraRelease();
                                    finish();
                                }
                            })
                    // Set negative button.
                    .setNegativeButton(getString(R.string.dialogno),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).create();
            alertDialog.show();
        }
        return false;
    }

    public void CameraRelease() {
        // Delegates camera release to MainView.
        mainView.CameraRelease();
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnedIntent) {

        // Other request codes and canceled picks are ignored.
        switch (requestCode) {
            case PICK_IMAGE:
                if (resultCode == RESULT_OK) {
                    Uri uri = imageReturnedIntent.getData();
                    if (uri == null) {
                        // When the picker gives no URI, the image comes from the "data" extra. It
                        // is saved as a quality 100 JPEG to tmpimage.jpg in external storage, and
                        // its file URI is used instead. If there is no such bitmap, uri stays null
                        // and is passed on to the crop.
                        Bitmap bitmaptmp = null;

                        if (imageReturnedIntent.getExtras() != null
                                && imageReturnedIntent.getExtras().get("data") instanceof Bitmap) {
                            bitmaptmp = (Bitmap) imageReturnedIntent
                                    .getExtras().get("data");

                            // The fallback image goes to tmpimage.jpg in the external storage
                            // root, and any existing file there is deleted first.
                            String filename = Environment
                                    .getExternalStorageDirectory()
                                    + "/tmpimage.jpg";

                            File file = new File(filename);
                            file.mkdirs();

                            if (file.exists()) {
                                file.delete();
                            }
                            FileOutputStream fout = null;
                            try {
                                fout = new FileOutputStream(filename);
                                bitmaptmp.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                                uri = Uri.fromFile(file);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                // The stream is flushed and closed in finally, whether or not the
                                // compress step ran.
                                if (fout != null) {
                                    try {
                                        fout.flush();
                                        fout.close();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                    }

                    imageUri = uri;
                    // The crop size is the larger of containerWidth and the high quality setting;
                    // e.g. a 720 px container with a 1024 setting crops at 1024.
                    int crop = containerWidth;
                    if (SysConfig.getImageQuality("high") > containerWidth)
                        crop = SysConfig.getImageQuality("high");

                    AsyncBitmapCrop.asyncBitmapCrop(this, imageUri, crop,
                            new OnBitmapCropListener() {

                                @Override
                                public void onBitmapCropFinish(Bitmap bitmap) {
                                    // onActivityResult runs before onResume, so setting the flag
                                    // here keeps the resume reload from replacing the picked
                                    // image; a null bitmap shows a toast instead of a picture.
                                    isCropedImage = true;
                                    if (bitmap != null) {
                                        mainView.SetPicture(bitmap, imageUri);
                                    } else {
                                        Toast.makeText(MainActivity.this,
                                                "The image does not exist!",
                                                Toast.LENGTH_LONG).show();
                                    }
                                    dismissProcessDialog();

                                }
                            });

                }
                break;
        }

    }

}
