/*
 * Decodes numbered PNG assets from the overlay folder for the handle's images.
 */
package com.miribex.instasplitlensd.overlay.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    /**
     * Reads assets/overlay/<number>.png, or returns null when it is missing.
     */
    public static Bitmap loadBitmap(Context context, int number) {
        try {
            InputStream in = context.getAssets().open("overlay/" + number + ".png");
            try {
                // decodeStream returns null for data that is not an image, so null covers that
                // case too; the stream is closed either way.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException ex) {
            return null;
        }
    }
}
