/*
 * Probes whether WebView is available by asking for the CookieManager, which fails when WebView
 * can't load.
 */
package com.miribex.lib.sysutillib;

import android.content.Context;
import android.webkit.CookieManager;

public class SysInfoUtil {

    /**
     * True when this device can't open a WebView (no WebView package, or one being updated), so
     * views that need one, such as the ad banner, must not be made.
     */
    public static boolean isWebViewMayNotOpen(Context context) {
        try {
            CookieManager.getInstance();
            return false;
        } catch (Exception e) {
            return true;
        }
    }
}
