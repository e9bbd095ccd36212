package com.ads.adlib;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.util.Timer;

/**
 * Counts the seconds the screen is on and reports the total each time it goes off.
 */
public class FocusService extends Service implements TimerTarget {
	/**
	 * Volatile because the Timer thread increments it while reports read it from the main thread.
	 * Only the timer writes it.
	 */
	volatile int timeOn;
	private ScreenReceiver receiver;
	private Timer timer;

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new ScreenReceiver(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(receiver, filter);
		// The service starts while the screen is on.
		onScreenOn();
	}

	/**
	 * Cancels any running timer first, so repeated screen-on broadcasts never leave two timers
	 * counting. The first tick comes after one second, so a shorter screen-on adds nothing.
	 */
	void onScreenOn() {
		stopTimer();
		timer = new Timer();
		timer.schedule(new TimerCallbackTask(this), 1000, 1000);
	}

	/**
	 * timeOn is never reset, so each report carries the running total since the service was
	 * created.
	 */
	void onScreenOff() {
		stopTimer();
		new UsageReporter(this, this).execute();
	}

	@Override
	public void onTimer() {
		timeOn++;
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Unregistering first means no screen-on broadcast can start a new timer once the service is
	 * going.
	 */
	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		stopTimer();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
