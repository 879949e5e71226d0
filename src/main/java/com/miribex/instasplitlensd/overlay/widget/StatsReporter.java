/*
 * Sends a single named event through FlurryAgent, with no parameters.
 */
package com.miribex.instasplitlensd.overlay.widget;

import com.flurry.android.FlurryAgent;

public class StatsReporter {

    /**
     * Records that the screen width changed since the panel last opened.
     */
    public static void report() {
        FlurryAgent.logEvent("screenWidthChanged");
    }
}
