package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics service, which is not served here. Each call is written to
 * the Android log; nothing is sent.
 */
public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    /**
     * The apiKey is ignored here; the real agent uses it to identify the app.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "session started for " + context.getPackageName());
    }

    public static void logEvent(String event) {
        Log.i(TAG, "event " + event);
    }

    public static void logEvent(String event, Map<String, String> params) {
        Log.i(TAG, "event " + event + " " + params);
    }
}
