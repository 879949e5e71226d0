/*
 * Hands each received broadcast, with its context and intent, to ReceiverDelegate, which holds the
 * handling.
 */
package com.miribex.instasplitlensd.overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EventReceiver extends BroadcastReceiver {
	public EventReceiver() {

	}
	@Override
	public void onReceive(Context context, Intent intent) {
		ReceiverDelegate.onReceive(context,intent);
	}
}
