/*
 * Holds a single private static boolean flag, initialized to true.
 */
package com.ads.adlib;

public final class FeatureFlags {
	private static boolean IS_SPLASH_AD_ENABLED = true;
}
