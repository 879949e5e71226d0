/*
 * Activity hosting the side panel, with the work done in SplitHelper: onCreate builds the view,
 * and the overlay service is stopped while the activity is visible and started again once it is
 * hidden. Resuming refreshes the list adapter; the back key and touches outside the panel finish
 * it.
 */
package com.miribex.instasplitlensd.overlay;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class SplitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplitHelper.initView(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SplitHelper.handleKeyDown(this, keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SplitHelper.refreshAdapter(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SplitHelper.stopOverlayService(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SplitHelper.startOverlayService(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return SplitHelper.handleTouch(this, event);
    }
}
