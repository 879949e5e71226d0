/*
 * Reads and writes single strings in a private SharedPreferences file chosen on each call.
 */
package com.miribex.lib.store;

import android.content.Context;

/**
 * Text values kept in the SharedPreferences file of the given name.
 */
public class StoreUtil {

    public static void save(Context context, String file, String key, String value) {
        // commit writes to disk before returning, and its boolean result is dropped.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * The stored value, or null when none is stored.
     */
    public static String get(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }
}
