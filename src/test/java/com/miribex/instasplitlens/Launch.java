/*
 * Robolectric test that starts one activity through the full setup, gives each CameraView the
 * surface callbacks a device would send, and replays the taps named in the tap property. It then
 * lays out and draws the decor view into a bitmap saved as a PNG named after the activity under
 * target. Main-looper tasks run after startup and after each tap, so posted and delayed work shows
 * in the picture.
 */
package com.miribex.instasplitlens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.miribex.instasplitlens.view.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its host does and writes a PNG of the window to target/. The launcher activity
 * comes from the manifest; -Dactivity=class starts another one. The device's part is played for
 * each camera preview surface. -Dtap=id,id,... taps views by id name in turn, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        // With no -Dactivity, the manifest's launcher intent is used. A given name must be a fully
        // qualified class name.
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        // The component's class is loaded and must be an Activity subclass, or asSubclass throws
        // ClassCastException.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // This runs after setup so the camera views have sizes to pass to surfaceChanged.
        createSurfaces(root);
        shadowOf(Looper.getMainLooper()).idle();
        for (String id : System.getProperty("tap", "").split(",")) {
            // An unset tap property splits into one empty string, which is skipped.
            if (id.isEmpty())
                continue;
            // Each id must name a view in this window. getIdentifier gives 0 for an unknown name,
            // and findViewById then finds nothing.
            root.findViewById(activity.getResources().getIdentifier(id, "id", context.getPackageName())).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        // Measuring and laying out again at the current size places any changes made by taps
        // before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The target folder must already exist, because FileOutputStream won't create it. Each run
        // overwrites the file for that activity.
        File file = new File("target", cls.getSimpleName() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void createSurfaces(View view) {
        // Recursing through every ViewGroup finds nested camera views. surfaceCreated comes before
        // surfaceChanged, as on a device, with the view's own size as the surface size.
        if (view instanceof CameraView) {
            CameraView camera = (CameraView) view;
            camera.surfaceCreated(camera.getHolder());
            camera.surfaceChanged(camera.getHolder(), PixelFormat.OPAQUE, camera.getWidth(), camera.getHeight());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                createSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }
}
