/*
 * Static state and setup for the panel activity. initView builds a full-screen layout with a
 * SplitView list and a close button at a saved vertical position, on the left or right per the
 * intent's "l" extra. Its fields are shared with ListLoader, UiHandler and CloseClickListener, and
 * currentActivity and splitView refer to the last activity set up. Without a cached item list,
 * message 0 to uiHandler loads one on a background thread and message 1 hands it to splitView.
 */
package com.miribex.instasplitlensd.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.instasplitlensd.overlay.model.SplitItem;
import com.miribex.instasplitlensd.overlay.util.BitmapLoader;
import com.miribex.instasplitlensd.overlay.util.DisplayUtils;
import com.miribex.instasplitlensd.overlay.util.PrefKeys;
import com.miribex.instasplitlensd.overlay.util.ResourceManager;
import com.miribex.instasplitlensd.overlay.util.SplitUtils;
import com.miribex.instasplitlensd.overlay.widget.SplitView;
import com.miribex.instasplitlensd.overlay.widget.StatsReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplitHelper {

    /**
     * 1 puts the panel on the left, 2 on the right; read from the intent extra "l", default 1.
     * initView places the close button only for these two values.
     */
    private static int splitMode = 1;
    /**
     * Raw list of SplitItem, written by the loader thread before it posts message 1.
     */
    static List itemList;
    public static boolean pending = false;
    /**
     * Last activity set up by initView; startOverlayService and the listeners use it.
     */
    static Activity currentActivity;
    static ResourceManager resourceManager;
    private static FrameLayout rootLayout;
    static SplitView splitView;
    private static ImageView closeButton;
    static Map viewMap = new HashMap();
    /**
     * Set once default items have been appended to a short list.
     */
    public static boolean extraItemsAdded = false;
    /**
     * The no-argument Handler binds to the looper of the thread that first initializes this class.
     */
    public static Handler uiHandler = new UiHandler();

    public static void startOverlayService(Activity activity) {
        activity.startService(new Intent(activity, SplitUtils.resolveClass(currentActivity, OverlayService.class)));
    }

    /**
     * Back finishes the activity; false is returned, and SplitActivity passes the key on to the
     * default handling anyway.
     */
    public static boolean handleKeyDown(Activity activity, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                activity.finish();
                break;
        }
        return false;
    }

    public static boolean handleTouch(Activity activity, MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        // A touch outside the panel's side of the screen closes the activity
        switch (action) {
            // Only the initial press is checked. Example on a 1080-pixel-wide screen: mode 1
            // closes for x above 360, mode 2 for x below 720. Returning false leaves the event
            // unconsumed.
            case MotionEvent.ACTION_DOWN:
                if (splitMode == 1) {
                    if (x > DisplayUtils.getDisplayMetrics(currentActivity).widthPixels / 3)
                        activity.finish();
                } else if (splitMode == 2) {
                    if (x < DisplayUtils.getDisplayMetrics(currentActivity).widthPixels / 3 * 2)
                        activity.finish();
                }
                break;
        }
        return false;
    }

    public static void stopOverlayService(Activity activity) {
        activity.stopService(new Intent(activity, SplitUtils.resolveClass(activity, OverlayService.class)));
    }

    public static void initView(final Activity activity) {
        // Must come before setContentView, which runs last here.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.stopService(new Intent(activity, SplitUtils.resolveClass(activity, OverlayService.class)));
        SplitUtils.initialize(activity);
        Intent intent = activity.getIntent();
        splitMode = intent.getIntExtra("l", 1);
        rootLayout = new FrameLayout(activity);
        currentActivity = activity;
        LayoutParams frameLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        splitView = new SplitView(activity, splitMode, uiHandler);
        splitView.setListener(new SplitListener());
        resourceManager = ResourceManager.getInstance(activity);
        resourceManager.loadResources(activity);
        // Cached list, or null when none is stored.
        itemList = SplitUtils.getCachedItems(activity);
        try {
            // With fewer than 20 items, each default name is appended as an item with only its
            // name set; UiHandler applies the same rule to a freshly loaded list.
            if (itemList != null && itemList.size() < 20) {
                extraItemsAdded = true;
                for (int i_pos = 0; i_pos < ResourceManager.defaultNames.size(); i_pos++) {
                    SplitItem instaItem = new SplitItem();
                    instaItem.name = (String) ResourceManager.defaultNames.get(i_pos);
                    itemList.add(instaItem);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A cached list is shown at once; otherwise message 0 makes uiHandler load it in the
        // background.
        if (itemList != null)
            splitView.setItems(activity, itemList);
        else
            uiHandler.sendEmptyMessage(0);
        rootLayout.addView(splitView, frameLayoutParams);
        frameLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        frameLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        // If 130 dp converts to 390 px on a 1080-pixel-wide screen, mode 2 starts the button
        // column at 690 px.
        if (splitMode == 1)
            frameLayoutParams.leftMargin = DisplayUtils.dpToPx(currentActivity, 90);
        else if (splitMode == 2)
            frameLayoutParams.leftMargin = DisplayUtils.getDisplayMetrics(activity).widthPixels - DisplayUtils.dpToPx(currentActivity, 130);
        DisplayMetrics dm = DisplayUtils.getDisplayMetrics(activity);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        // Only the saved y is used, as the reference line for the close button.
        int[] point = SplitUtils.getSavedPosition(activity);
        int bottomline = point[1];
        SharedPreferences pref = activity.getSharedPreferences(PrefKeys.PREF_NAME,
                Context.MODE_PRIVATE);
        // -1 means no width has been stored yet.
        int lastScreenWidth = pref.getInt(PrefKeys.KEY_SCREEN_WIDTH, -1);
        // On a screen width change, the saved button position is reset to mid-height
        if (screenWidth != lastScreenWidth && lastScreenWidth != -1) {
            // The new width is stored so the reset happens once per change; on a 1920-pixel-high
            // screen the line becomes 960 and (0, 960) is saved.
            StatsReporter.report();
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(PrefKeys.KEY_SCREEN_WIDTH, screenWidth);
            editor.commit();
            bottomline = screenHeight / 2;
            SplitUtils.savePosition(activity, 0, bottomline);
        } else if (lastScreenWidth == -1) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(PrefKeys.KEY_SCREEN_WIDTH, screenWidth);
            editor.commit();
        }
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(linearLayout, frameLayoutParams);
        AbsoluteLayout absoluteLayout = new AbsoluteLayout(activity);
        linearLayout.addView(absoluteLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        closeButton = new ImageView(activity);
        if (splitMode == 1) {
            // The two modes load different close images; a null bitmap leaves the button without a
            // background.
            Bitmap closeButtonBitmap = BitmapLoader.loadBitmap(activity, 2);
            if (closeButtonBitmap != null)
                closeButton.setBackgroundDrawable(new BitmapDrawable(closeButtonBitmap));
        } else if (splitMode == 2) {
            Bitmap closeButtonBitmap = BitmapLoader.loadBitmap(activity, 4);
            if (closeButtonBitmap != null)
                closeButton.setBackgroundDrawable(new BitmapDrawable(closeButtonBitmap));
        }
        closeButton.setOnClickListener(new CloseClickListener());
        AbsoluteLayout.LayoutParams closeButtonParam = null;
        if (splitMode == 1) {
            // 40 by 80 dp at x 0 dp in mode 1 or -1 dp in mode 2; the y given here is replaced
            // below.
            closeButtonParam = new AbsoluteLayout.LayoutParams(DisplayUtils.dpToPx(currentActivity, 40), DisplayUtils.dpToPx(currentActivity, 80), DisplayUtils.dpToPx(currentActivity, 0), bottomline);
        } else if (splitMode == 2) {
            closeButtonParam = new AbsoluteLayout.LayoutParams(DisplayUtils.dpToPx(currentActivity, 40), DisplayUtils.dpToPx(currentActivity, 80), DisplayUtils.dpToPx(currentActivity, -1), bottomline);
        }
        // The button's top sits 50 dp above the saved line, so its 80 dp height reaches 30 dp
        // below it.
        closeButtonParam.y = bottomline - DisplayUtils.dpToPx(currentActivity, 50);

        absoluteLayout.addView(closeButton, closeButtonParam);
        activity.setContentView(rootLayout);
    }

    public static void refreshAdapter(Activity activity) {
        // Does nothing until SplitView has an adapter; failures while notifying are printed and
        // ignored.
        if (SplitView.adapter != null) {
            try {
                SplitView.adapter.notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
