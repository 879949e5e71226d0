/*
 * Gives the overlay code the display metrics and a dp-to-pixel conversion.
 */
package com.miribex.instasplitlensd.overlay.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.miribex.lib.sysutillib.ScreenInfoUtil;

public class DisplayUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dpToPx(Context context, int dp) {
        return ScreenInfoUtil.dip2px(context, dp);
    }
}
