/*
 * Resizes bitmaps so that their longer or shorter side equals a size. The file variants decode
 * with a power-of-two sample near the target, then scale exactly and recycle the decoded bitmap.
 * The bitmap variants only scale and leave the input alone.
 */
package com.miribex.lib.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

    /**
     * Decodes the file with its longer side at size. The file is sampled while decoding, so a large
     * picture is not loaded whole. Null when the file can't be decoded.
     */
    public static Bitmap sampeZoomFromFile(String path, int size) {
        return zoom(decodeSampled(path, size, true), size, true);
    }

    /**
     * Decodes the file with its shorter side at size.
     */
    public static Bitmap sampeMinZoomFromFile(String path, int size) {
        return zoom(decodeSampled(path, size, false), size, false);
    }

    /**
     * A new bitmap with the longer side at size, or null for null.
     */
    public static Bitmap sampeZoomFromBitmap(Bitmap bmp, int size) {
        return bmp == null ? null : scale(bmp, size, true);
    }

    /**
     * A new bitmap with the shorter side at size, or null for null.
     */
    public static Bitmap sampeMinZoomFromBitmap(Bitmap bmp, int size) {
        return bmp == null ? null : scale(bmp, size, false);
    }

    private static Bitmap decodeSampled(String path, int size, boolean byLongerSide) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // Reads the bounds only, so no pixels are allocated; an unreadable file leaves both sizes
        // at zero or below.
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0)
            return null;
        int side = byLongerSide ? Math.max(opts.outWidth, opts.outHeight)
                : Math.min(opts.outWidth, opts.outHeight);
        opts.inSampleSize = sampleSize(side, size);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * The largest power of two that keeps side at or above size once divided.
     */
    static int sampleSize(int side, int size) {
        int sample = 1;
        // E.g. side 4000 and size 1000: 2000 and 1000 pass, 500 does not, so the sample is 4 and
        // the side becomes 1000.
        while (side / (sample * 2) >= size)
            sample *= 2;
        return sample;
    }

    private static Bitmap zoom(Bitmap decoded, int size, boolean byLongerSide) {
        if (decoded == null)
            return null;
        Bitmap ret = scale(decoded, size, byLongerSide);
        // Recycling the decoded bitmap can't touch ret, because scale always returns a different
        // object.
        decoded.recycle();
        return ret;
    }

    private static Bitmap scale(Bitmap bmp, int size, boolean byLongerSide) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int side = byLongerSide ? Math.max(w, h) : Math.min(w, h);
        float f = (float) size / side;
        // Rounded and held to at least 1, so a very thin picture keeps a pixel. E.g. 3000x2000 to
        // size 1000 by its longer side gives f as 1/3 and a 1000x667 result.
        int dw = Math.max(1, Math.round(w * f));
        int dh = Math.max(1, Math.round(h * f));
        Bitmap ret = Bitmap.createScaledBitmap(bmp, dw, dh, true);
        // createScaledBitmap can hand back its input when the size is unchanged; the copy keeps
        // the result a new bitmap that the caller can recycle separately.
        if (ret == bmp)
            ret = bmp.copy(bmp.getConfig(), true);
        return ret;
    }
}
