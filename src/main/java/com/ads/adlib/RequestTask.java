package com.ads.adlib;

import android.os.AsyncTask;

import java.net.ProxySelector;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Runs a NetworkTask's request in the background. The body of a 2xx answer goes to onResponse,
 * any other answer or error to onFailure.
 */
final class RequestTask extends AsyncTask<HttpUriRequest, Void, String> {
	private NetworkTask task;

	RequestTask(NetworkTask task) {
		this.task = task;
	}

	@Override
	protected final String doInBackground(HttpUriRequest... requests) {
		// A new client is built for every request and shut down in finally, so no connection
		// outlives the task.
		DefaultHttpClient client = new DefaultHttpClient();
		// Both timeouts are static fields of NetworkTask, shared by every task.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), NetworkTask.connectTimeout);
		HttpConnectionParams.setSoTimeout(client.getParams(), NetworkTask.readTimeout);
		// Honours the JVM's proxy settings. https goes through the platform's SSL socket factory.
		client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		try {
			// Only the first request is executed. Any others passed in are ignored.
			HttpResponse response = client.execute(requests[0]);
			int status = response.getStatusLine().getStatusCode();
			// A 2xx answer with no entity still goes to onResponse, as an empty string. Only null
			// means failure.
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity());
			return (status >= 200 && status < 300) ? body : null;
		} catch (Exception ex) {
			// Any exception, timeouts and unknown hosts included, ends in onFailure.
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Runs on the main thread, so both callbacks may touch views.
	 */
	@Override
	protected final void onPostExecute(String result) {
		if (result != null) {
			task.onResponse(result);
		} else {
			task.onFailure();
		}
	}
}
