/*
 * Static connectivity helpers with the same results as the ones in AdClient. isConnected and the
 * private checks read the active network through AdClient.getActiveNetworkInfo, while a separate
 * getActiveNetworkInfo here does the same lookup itself.
 */
package com.ads.adlib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
	public static boolean isConnected(Context context) {
		NetworkInfo ni = AdClient.getActiveNetworkInfo(context);
		return ni != null && ni.isConnected();
	}

	private static boolean isWifiConnected(Context context) {
		NetworkInfo ni = AdClient.getActiveNetworkInfo(context);
		return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static boolean isMobileConnected(Context context) {
		NetworkInfo ni = AdClient.getActiveNetworkInfo(context);
		return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	private static boolean isHighSpeedMobile(Context context) {
		NetworkInfo ni = AdClient.getActiveNetworkInfo(context);
		if (ni != null && ni.isConnected()) {
			return isFastNetwork(ni.getType(), ni.getSubtype());
		}
		return false;
	}

	public static NetworkInfo getActiveNetworkInfo(Context context) {
		return ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
	}

	/**
	 * Returns the same result as AdClient.isFastNetwork for every input, with the labels grouped
	 * by outcome.
	 */
	public static boolean isFastNetwork(int type, int subType) {
		if (type == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		if (type != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}

		// subType is the mobile network type reported by NetworkInfo
		switch (subType) {
		case 1:
		case 2:
		case 4:
		case 7:
		case 11:
		// default sits among the false labels, but Java takes it only when no case matches.
		// Subtype 0 still reaches its own label and also returns false.
		default:
			return false;
		case 3:
		case 5:
		case 6:
		case 8:
		case 9:
		case 10:
		case 12:
		case 13:
		case 14:
		case 15:
			return true;
		case 0:
			return false;
		}
	}
}
