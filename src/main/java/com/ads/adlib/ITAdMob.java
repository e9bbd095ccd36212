package com.ads.adlib;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's registration with the ad network.
 */
public final class ITAdMob {
	/**
	 * The app id, from the manifest's meta-data entry com.ads.adlib.APP_ID.
	 */
	public static int getAppId(Context context) throws PackageManager.NameNotFoundException {
		// Bundle.getInt gives 0 when the key is missing.
		return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
				.metaData.getInt("com.ads.adlib.APP_ID");
	}
}
