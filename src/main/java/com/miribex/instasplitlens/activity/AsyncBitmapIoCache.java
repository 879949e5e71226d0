/*
 * Writes a bitmap into the PNG cache under a key on a background thread, then hands the string
 * returned by BitmapIoCache.putPNG to a listener on the UI thread. executeAsyncTask sets the data
 * and listener before calling execute, because doInBackground and onPostExecute read only those
 * fields and ignore the execute arguments.
 */
package com.miribex.instasplitlens.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.miribex.lib.io.BitmapIoCache;

/**
 * put Cache.
 */
public class AsyncBitmapIoCache extends AsyncTask<String, Void, String> {

	private OnCacheListener listener = null;
    private Bitmap bmp;
    private String key;
    
	public static void executeAsyncTask(Bitmap bmp,String key, OnCacheListener listener) {
        AsyncBitmapIoCache task = new AsyncBitmapIoCache();
        task.setData(bmp, key);
        task.setOnCacheListener(listener);
        task.execute();
    }
	
	public AsyncBitmapIoCache() {
	}
	
	public void setData(Bitmap bmp,String key){
        this.bmp = bmp;
        this.key = key;
	}
	public void setOnCacheListener(OnCacheListener listener) {
        this.listener = listener;
    }

	@Override
	protected String doInBackground(String... params) {
		return BitmapIoCache.putPNG(key, bmp);
	}

	@Override
	protected void onPostExecute(String result) {
		// With no listener attached, the returned path is simply dropped.
		if (listener != null) {
			listener.onPutCache(result);
		}
	}
	public interface OnCacheListener {
		public void onPutCache(String path);
	}
}
