/*
 * Runs ShareOtherApp.saveToCameraRoll on an AsyncTask worker thread and reports its boolean to the
 * listener from onPostExecute, which runs on the main thread. Callers use executeAsyncTask. The
 * constructor is private, so each call makes and starts a new single-use task that holds the
 * bitmap until the save ends.
 */
package com.miribex.lib.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Writes a bitmap into a Pictures folder off the main thread, then tells the listener on the main
 * thread whether it was saved.
 */
public class AsyncRollSaveTempFile extends AsyncTask<Void, Void, Boolean> {

    public interface OnRollSaveSaveTempFileEventListener {
        void onSaveFinish();

        void onSaveFail();
    }

    private final Context context;
    private final String folder;
    private final Bitmap bmp;
    private final String fileName;
    private final OnRollSaveSaveTempFileEventListener listener;
    private final Bitmap.CompressFormat format;

    public static void executeAsyncTask(Context context, String folder, Bitmap bmp, String fileName,
            OnRollSaveSaveTempFileEventListener listener, Bitmap.CompressFormat format) {
        // AsyncTask must be started from the main thread, so this method must be called there too.
        new AsyncRollSaveTempFile(context, folder, bmp, fileName, listener, format).execute();
    }

    private AsyncRollSaveTempFile(Context context, String folder, Bitmap bmp, String fileName,
            OnRollSaveSaveTempFileEventListener listener, Bitmap.CompressFormat format) {
        this.context = context;
        this.folder = folder;
        this.bmp = bmp;
        this.fileName = fileName;
        this.listener = listener;
        this.format = format;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return ShareOtherApp.saveToCameraRoll(context, folder, fileName, bmp, format);
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        // The listener must be non-null. The result is unboxed, and exactly one of the two
        // callbacks is made.
        if (saved)
            listener.onSaveFinish();
        else
            listener.onSaveFail();
    }
}
