/*
 * Builds and manages the floating handle shown over other apps. Everything hangs on the static
 * handle and params, which the touch listener, place and onDestroy share, so onCreate must run
 * first and onDestroy removes the view it added. The handle is positioned through place on start
 * and after each drag, and the position is saved via SplitUtils, so the handle comes back where it
 * was left.
 */
package com.miribex.instasplitlensd.overlay;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.miribex.instasplitlensd.overlay.util.BitmapLoader;
import com.miribex.instasplitlensd.overlay.util.DisplayUtils;
import com.miribex.instasplitlensd.overlay.util.SplitUtils;

/**
 * Keeps the handle at a screen edge over other apps while OverlayService runs. A tap opens the
 * panel on the handle's side; a drag moves it up or down, then to the nearer edge, and saves its
 * position.
 */
public class ServiceDelegate {
    private static ImageView handle;
    private static WindowManager.LayoutParams params;

    public static void onCreate(final Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // A 40dp by 80dp window; not focusable, so key input stays with the app underneath.
        params = new WindowManager.LayoutParams(DisplayUtils.dpToPx(context, 40),
                DisplayUtils.dpToPx(context, 80), type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Left and top gravity make params.x and params.y absolute offsets from the screen's
        // top-left corner, which place and the drag rely on.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        handle = new ImageView(context);
        handle.setScaleType(ImageView.ScaleType.FIT_XY);
        int[] point = SplitUtils.getSavedPosition(context);
        place(context, point[0], point[1]);
        handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SplitUtils.resolveClass(context, SplitActivity.class));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Extra l tells the panel which side the handle is on: 1 when it sits on the left
                // edge (x is 0), 2 on the right.
                intent.putExtra("l", params.x == 0 ? 1 : 2);
                context.startActivity(intent);
            }
        });
        // Returns true for every event, so the click listener is reached only through performClick
        // on a tap without a drag.
        handle.setOnTouchListener(new View.OnTouchListener() {
            private float downY;
            private int startY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getRawY();
                        startY = params.y;
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dy = (int) (event.getRawY() - downY);
                        // Movement within the touch slop still counts as a tap; once past it,
                        // moved stays true for the rest of the gesture.
                        if (Math.abs(dy) > touchSlop)
                            moved = true;
                        if (moved) {
                            params.y = startY + dy;
                            windowManager.updateViewLayout(handle, params);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!moved) {
                            v.performClick();
                            break;
                        }
                        // Adds back the 50dp that place takes off, so the saved y is the same
                        // point getSavedPosition later hands to place. With 50dp as 150px and
                        // params.y at 300, y is 450, place restores 300, and 450 is saved.
                        int y = params.y + DisplayUtils.dpToPx(context, 50);
                        // The finger's raw x picks the edge: on a screen 1080px wide, x 700 is
                        // past 540, so the handle goes right, to x 1080 minus its width.
                        place(context, (int) event.getRawX(), y);
                        windowManager.updateViewLayout(handle, params);
                        SplitUtils.savePosition(context, params.x, y);
                        break;
                }
                return true;
            }
        });
        windowManager.addView(handle, params);
    }

    public static void onDestroy(Context context) {
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(handle);
        handle = null;
    }

    public static int onStartCommand(Context context, Intent intent, int flags, int startId) {
        // Sticky: the system restarts the service after killing it.
        return Service.START_STICKY;
    }

    /**
     * Puts the handle at the edge nearer to x, its top 50dp above y like the panel's close button.
     */
    private static void place(Context context, int x, int y) {
        int width = DisplayUtils.getDisplayMetrics(context).widthPixels;
        boolean left = x < width / 2;
        params.x = left ? 0 : width - params.width;
        params.y = y - DisplayUtils.dpToPx(context, 50);
        // Loads asset 1 for the left edge and asset 3 for the right; a missing asset leaves the
        // handle without an image.
        handle.setImageBitmap(BitmapLoader.loadBitmap(context, left ? 1 : 3));
    }
}
