/*
 * Lists launchable apps, keeps the last list for the panel, and stores the handle's position.
 * loadItems may run on a worker thread and write cachedItems, while getCachedItems reads it from
 * any thread. Both sides copy, so no list object is ever shared between them.
 */
package com.miribex.instasplitlensd.overlay.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.miribex.instasplitlensd.overlay.model.SplitItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SplitUtils {
    /**
     * The last list loadItems kept, or null before any was. Written by the loader thread.
     */
    private static volatile List<SplitItem> cachedItems;

    /**
     * Called as the panel opens. Nothing needs setting up: the cache lives in memory and the
     * position in SharedPreferences.
     */
    public static void initialize(Context context) {
    }

    /**
     * The component class to start for cls.
     */
    public static Class resolveClass(Context context, Class cls) {
        return cls;
    }

    /**
     * A new copy of the kept list, or null before any was kept.
     */
    public static List<SplitItem> getCachedItems(Context context) {
        // Read once into a local so the null check and the copy see the same list, even if
        // loadItems replaces it meanwhile.
        List<SplitItem> items = cachedItems;
        // The copy lets the caller change its list without touching the kept one.
        return items == null ? null : new ArrayList<SplitItem>(items);
    }

    /**
     * Lists the installed apps that have a launcher entry, one item per package; keep stores a
     * copy for getCachedItems. Slow: call it off the main thread.
     */
    public static List<SplitItem> loadItems(Context context, boolean keep) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<SplitItem> items = new ArrayList<SplitItem>();
        Set<String> names = new HashSet<String>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            // A package with several launcher activities appears only once; the set's add returns
            // false for a name already seen.
            if (names.add(info.activityInfo.packageName)) {
                SplitItem item = new SplitItem();
                item.name = info.activityInfo.packageName;
                items.add(item);
            }
        }
        if (keep)
            cachedItems = new ArrayList<SplitItem>(items);
        return items;
    }

    /**
     * The handle's saved {x, y}; before any is saved, the left edge at mid-height.
     */
    public static int[] getSavedPosition(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PrefKeys.PREF_NAME, Context.MODE_PRIVATE);
        // The default y is half the screen height, e.g. 960 on a 1920px screen;
        // ServiceDelegate.place then puts the handle's top 50dp above that point.
        int y = pref.getInt(PrefKeys.KEY_POSITION_Y, DisplayUtils.getDisplayMetrics(context).heightPixels / 2);
        return new int[]{pref.getInt(PrefKeys.KEY_POSITION_X, 0), y};
    }

    public static void savePosition(Context context, int x, int y) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PrefKeys.PREF_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putInt(PrefKeys.KEY_POSITION_X, x);
        editor.putInt(PrefKeys.KEY_POSITION_Y, y);
        // commit writes synchronously before returning.
        editor.commit();
    }
}
