/*
 * Saves a bitmap to the camera roll under a given folder through ShareOtherApp.saveToCameraRoll on
 * a background thread, then tells an optional listener on the UI thread that it has finished.
 * executeAsyncTask builds the task, attaches the listener and starts it, so the listener is
 * already set when onPostExecute runs.
 */
package com.miribex.instasplitlens.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.miribex.lib.share.ShareOtherApp;

public class AsyncCameraRollSave extends AsyncTask<String, Void, Boolean> {
	private OnCameraRollSaveEventListener listener = null;
	private Context context;
	private String folder;
	private Bitmap bmp;

	public interface OnCameraRollSaveEventListener {
		public void onSaveFinish();
	}

	public static void executeAsyncTask(Context context, String folder, Bitmap bmp,OnCameraRollSaveEventListener listener) {
		AsyncCameraRollSave task = new AsyncCameraRollSave(context, folder, bmp);
		task.setOnCameraRollSaveEventListener(listener);
		task.execute();
	}

	public AsyncCameraRollSave(Context context, String folder, Bitmap bmp) {
		this.context = context;
		this.folder = folder;
		this.bmp = bmp;
	}

	public void setOnCameraRollSaveEventListener(OnCameraRollSaveEventListener listener) {
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		ShareOtherApp.saveToCameraRoll(context, folder, bmp);
		// The result is fixed at true and onPostExecute never reads it, so onSaveFinish carries no
		// success flag.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// A null listener makes the finish go unreported.
		if (listener != null) {
			listener.onSaveFinish();
		}
	}
}
