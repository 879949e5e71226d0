/*
 * Finishes the activity SplitHelper last set up when the close button is tapped.
 */
package com.miribex.instasplitlensd.overlay;

import android.view.View;

final class CloseClickListener implements android.view.View.OnClickListener {
    @Override
    public void onClick(View v) {
        SplitHelper.currentActivity.finish();
    }
}
