/*
 * Writes bitmaps to files. putPNG picks a file named by the key in the app's external cache, and
 * both paths go through write, which compresses at quality 100 and always closes the stream.
 */
package com.miribex.lib.io;

import android.graphics.Bitmap;

import com.miribex.instasplitlens.application.InstaSplitlensApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapIoCache {

    /**
     * Writes the bitmap as PNG, named by the key, into the app's cache folder on external storage.
     * Returns the file's path, or null when it can't be written.
     */
    public static String putPNG(String key, Bitmap bmp) {
        File dir = InstaSplitlensApplication.getContext().getExternalCacheDir();
        // With no external cache directory or no bitmap, the result is null before any file is
        // opened.
        if (dir == null || bmp == null)
            return null;
        // A repeated key overwrites the earlier file.
        File file = new File(dir, key + ".png");
        return write(file, bmp, Bitmap.CompressFormat.PNG) ? file.getAbsolutePath() : null;
    }

    /**
     * Writes the bitmap into the file in the format. False when it can't be written.
     */
    public static boolean write(File file, Bitmap bmp, Bitmap.CompressFormat format) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false when it can't encode the bitmap, and that false is passed on.
            return bmp.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
