/*
 * Receives screen on and screen off broadcasts and forwards them to the matching FocusService
 * method. Any other action is ignored.
 */
package com.ads.adlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenReceiver extends BroadcastReceiver {
	
	private FocusService service;

	ScreenReceiver(FocusService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A null action throws NullPointerException on equals, and the empty catch drops it.
		try {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				service.onScreenOn();
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				service.onScreenOff();
			}
		} catch (Exception ex) {
		}
	}
}
