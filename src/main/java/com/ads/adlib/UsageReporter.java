/*
 * Posts the app id, hashed device id, stored country and FocusService.timeOn to the usage
 * endpoint. The body is built once in the constructor, so every retry resends the same timeOn
 * value. On failure the report is retried up to three times.
 */
package com.ads.adlib;

import android.content.Context;

import com.am.adlib.util.IdHasher;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

final class UsageReporter extends NetworkTask {
	private FocusService service;
	private StringEntity body;
	
	UsageReporter(FocusService serviceRef,Context context) {
		super(context);
		
		// If any step throws, body stays null and execute posts nothing. The country comes from
		// the SDK's own preferences file and is "" when none is stored.
		try{
			int appId = ITAdMob.getAppId(context);
			JSONObject jsonObj = new JSONObject();
	        jsonObj.put("app_id", appId);
	        jsonObj.put("android_id", IdHasher.getAndroidId(context));
	        String country = AppInfo.getPrefString(context, AppInfo.KEY_PREFS_NAME, AppInfo.KEY_COUNTRY);
	        jsonObj.put("country", country);
	        jsonObj.put("time_on", serviceRef.timeOn);
	        body = new StringEntity(jsonObj.toString(), "UTF-8");
		}catch(Exception e){}
	}

	@Override
	public final void execute() {
		if (body != null)
		{
			doPost("https://adserver.example/usage", body);
		}
	}
	
	@Override
	protected final void onResponse(String result) {
		
	}
	
	@Override
	protected final void onFailure() {
		// Counted by NetworkTask.retry, so failures after the third retry end in onFinish, which
		// does nothing here.
		retryAfterDelay();
	}
	
	@Override
	protected final void onFinish() {
	}
}
