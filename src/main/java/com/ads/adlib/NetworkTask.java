/*
 * Base for network jobs that can retry after a delay. A subclass implements execute to call
 * doPost. doPost checks connectivity and hands the request to RequestTask. If the device is
 * offline, doPost schedules execute again after retryDelay, using a new Timer and RetryTask.
 */
package com.ads.adlib;

import android.content.Context;

import java.util.Timer;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

public abstract class NetworkTask {
	static int connectTimeout = 30000;
	private static int maxRetries = 3;
	static int readTimeout = 30000;
	private static int retryDelay = 60000;
	/**
	 * Kept per instance, so the count survives repeated runs of execute. Only retry increments it;
	 * offline reschedules from doPost do not.
	 */
	private int retryCount = 0;
	protected Context context;

	public NetworkTask(Context context) {
		this.context = context;
	}

	protected abstract void execute();
	protected abstract void onFailure();
	protected abstract void onFinish();
	protected abstract void onResponse(String str);

	/**
	 * With maxRetries at 3, calls made with retryCount 0, 1 and 2 each schedule another run. The
	 * fourth call sees 3 and calls onFinish instead.
	 */
	private void retry(int delay) {
		if (retryCount < maxRetries) {
			retryCount++;
			scheduleRetry(delay);
			return;
		}
		onFinish();
	}

	private void doGet(String url) {
		try {
			if (AdClient.isConnected(context)) {
				HttpUriRequest req = new HttpGet(url);
				new RequestTask(this).execute(req);
			} else {
				scheduleRetry(retryDelay);
			}
		} catch (Exception ex) {
			onFailure();
		}
	}

	private void retryLater(int delay) {
		retry(delay);
	}

	/**
	 * Each call creates a new Timer, whose thread runs execute on this same instance after delay
	 * milliseconds and then ends.
	 */
	private void scheduleRetry(int delay) {
		Timer timer = new Timer();
		timer.schedule(new RetryTask(this, timer), delay);
	}

	protected final void retryAfterDelay() {
		retry(retryDelay);
	}

	/**
	 * Any exception while building or starting the request goes to onFailure, so each subclass
	 * decides whether to retry.
	 */
	protected final void doPost(String url, StringEntity postBody) {
		try {
			if (AdClient.isConnected(context)) {
				HttpPost req = new HttpPost(url);
				req.setEntity(postBody);
				req.setHeader("Connection", "keep-alive");
				new RequestTask(this).execute(req);
			} else {
				scheduleRetry(retryDelay);
			}
		} catch (Exception ex) {
			onFailure();
		}
	}
}
