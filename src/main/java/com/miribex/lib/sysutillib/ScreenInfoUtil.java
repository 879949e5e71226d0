/*
 * Converts between screen pixels and dp using the display metrics' density.
 */
package com.miribex.lib.sysutillib;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenInfoUtil {

    /**
     * Screen width in px.
     */
    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in dp.
     */
    public static int screenHeightDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest value: 1920 px at density 2.75 is
        // 698.18, giving 698.
        return (int) (dm.heightPixels / dm.density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        // The same rounding applies: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
