/*
 * On any broadcast, starts the overlay service; a service that is already running only gets
 * another onStartCommand.
 */
package com.miribex.instasplitlensd.overlay;

import android.content.Context;
import android.content.Intent;

import com.miribex.instasplitlensd.overlay.util.SplitUtils;

/**
 * Starts the overlay service on any broadcast EventReceiver gets.
 */
public class ReceiverDelegate {

    public static void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, SplitUtils.resolveClass(context, OverlayService.class)));
    }
}
