/*
 * Declares one no-argument callback, onComplete, for implementers to receive.
 */
package com.ads.adlib;

public interface Callback {
	void onComplete();
}
