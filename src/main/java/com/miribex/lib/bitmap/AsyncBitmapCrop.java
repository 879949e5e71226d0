/*
 * Runs a two-pass decode in doInBackground: first only the bounds, then the sampled pixels, each
 * pass opening a new stream from the content resolver. The static asyncBitmapCrop starts the task,
 * and onPostExecute delivers the result.
 */
package com.miribex.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.InputStream;

/**
 * Reads the picture at a Uri off the main thread, sampled so that its shorter side stays at or
 * above the size, and hands it (null when it can't be read) to the listener on the main thread.
 */
public class AsyncBitmapCrop extends AsyncTask<Void, Void, Bitmap> {

    public interface OnBitmapCropListener {
        void onBitmapCropFinish(Bitmap bitmap);
    }

    private final Context context;
    private final Uri uri;
    private final int size;
    private final OnBitmapCropListener listener;

    public static void asyncBitmapCrop(Context context, Uri uri, int size, OnBitmapCropListener listener) {
        new AsyncBitmapCrop(context, uri, size, listener).execute();
    }

    private AsyncBitmapCrop(Context context, Uri uri, int size, OnBitmapCropListener listener) {
        // The application context is kept so that a running task does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.uri = uri;
        this.size = size;
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            decode(opts);
            if (opts.outWidth <= 0 || opts.outHeight <= 0)
                return null;
            // E.g. a 4000x3000 picture with size 1000: the shorter side 3000 halves to 1500, which
            // is still at least 1000, but 750 isn't, so the sample is 2 and the result is
            // 2000x1500.
            opts.inSampleSize = BitmapUtil.sampleSize(Math.min(opts.outWidth, opts.outHeight), size);
            opts.inJustDecodeBounds = false;
            return decode(opts);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options opts) throws Exception {
        // A new stream for each pass, since the bounds pass has already read the first one.
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (listener != null)
            listener.onBitmapCropFinish(bitmap);
    }
}
