/*
 * Started service that cannot be bound, as onBind returns null; its create, start and destroy
 * callbacks pass the application context to ServiceDelegate, and onStartCommand returns the
 * delegate's result.
 */
package com.miribex.instasplitlensd.overlay;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OverlayService extends Service {
	public OverlayService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ServiceDelegate.onCreate(getApplicationContext());
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		ServiceDelegate.onDestroy(getApplicationContext());
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return ServiceDelegate.onStartCommand(getApplicationContext(), intent, flags, startId);
	}
}
