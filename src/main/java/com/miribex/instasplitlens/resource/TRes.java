/*
 * Keeps an icon's drawable id and decodes it on request with the application context.
 */
package com.miribex.instasplitlens.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.miribex.instasplitlens.application.InstaSplitlensApplication;

/**
 * An entry of the icon row, named by the drawable of its icon.
 */
public class TRes {
    protected int iconId;

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public Bitmap getIconBitmap() {
        // Decodes a new bitmap on each call with nothing cached, and needs the application's
        // onCreate to have stored the context.
        return BitmapFactory.decodeResource(InstaSplitlensApplication.getContext().getResources(), iconId);
    }
}
