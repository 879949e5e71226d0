/*
 * Handles taps in the panel's list, launching the app by its package name.
 */
package com.miribex.instasplitlensd.overlay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.miribex.instasplitlensd.overlay.model.SplitItem;

/**
 * Starts the tapped app, or opens its store page when it is not installed, then closes the panel.
 */
public class SplitListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Context context = parent.getContext();
        String name = ((SplitItem) parent.getItemAtPosition(position)).name;
        // Null when the package is not installed or has no launcher entry; both cases fall back to
        // its store page through a market: Uri.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(name);
        if (intent == null)
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + name));
        context.startActivity(intent);
        SplitHelper.currentActivity.finish();
    }
}
