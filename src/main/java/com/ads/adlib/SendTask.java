/*
 * Posts one AdClient event using the client's current url and entity. Its callbacks are empty, so
 * responses and failures are dropped and failures are never retried.
 */
package com.ads.adlib;

import android.content.Context;

final class SendTask extends NetworkTask {
	private AdClient client;

	public SendTask(AdClient client, Context context) {
		super(context);
		this.client = client;
	}

	@Override
	public final void execute() {
		if (client.entity != null)
		{
			doPost(client.url, client.entity);
		}
	}
	
	@Override
	protected final void onResponse(String result) {
	}
	
	@Override
	protected final void onFailure() {
	}
	
	@Override
	protected final void onFinish() {
	}
}
