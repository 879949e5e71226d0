/*
 * Lazily creates one shared instance, and fills the static defaultNames list from a fixed set of
 * package names.
 */
package com.miribex.instasplitlensd.overlay.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the default names that pad a short item list.
 */
public class ResourceManager {
    private static final String[] DEFAULT_NAMES = {
            "com.android.chrome",
            "com.google.android.youtube",
            "com.google.android.gm",
            "com.google.android.apps.maps",
            "com.whatsapp",
            "com.instagram.android"
    };
    public static List<String> defaultNames = new ArrayList<String>();
    private static ResourceManager instance;

    /**
     * The context is not used; the first call creates the instance and later calls return that
     * same one.
     */
    public static ResourceManager getInstance(Context context) {
        if (instance == null)
            instance = new ResourceManager();
        return instance;
    }

    /**
     * Fills defaultNames on the first call.
     */
    public void loadResources(Context context) {
        // The empty check keeps repeated calls from adding the names twice; since defaultNames is
        // static, it stays filled for the whole process.
        if (defaultNames.isEmpty())
            Collections.addAll(defaultNames, DEFAULT_NAMES);
    }
}
