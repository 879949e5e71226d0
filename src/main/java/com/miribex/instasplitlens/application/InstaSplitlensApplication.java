/*
 * Keeps the application context in a static field for code that has no activity, and sorts the
 * device by its per-app memory limit at start.
 */
package com.miribex.instasplitlens.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

public class InstaSplitlensApplication extends Application {

    private static Context context;

    /**
     * Set from the device's memory class: up to 32 MB is low, 128 MB and above is large.
     * SysConfig.getImageQuality picks the picture size from these.
     */
    public static boolean isLowMemoryDevice = false;
    public static boolean islargeMemoryDevice = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set in the application's onCreate, before any activity runs, so getContext is non-null
        // for the rest of the process.
        context = getApplicationContext();
        // getMemoryClass is in megabytes: 64 sets neither flag, 32 sets the low one and 256 the
        // large one.
        int memoryClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        isLowMemoryDevice = memoryClass <= 32;
        islargeMemoryDevice = memoryClass >= 128;
    }

    public static Context getContext() {
        return context;
    }
}
