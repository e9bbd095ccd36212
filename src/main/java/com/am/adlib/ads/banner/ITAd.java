/*
 * Chains ads on a timer: each finished page schedules one reload after the current config's delay.
 * Scheduling cancels any earlier runnable first, so this class keeps at most one reload pending.
 */
package com.am.adlib.ads.banner;

import android.content.Context;

/**
 * The banner: shows each config's ad in turn, reloading after the config's delay.
 */
public class ITAd extends BannerWebView {
    private ReloadRunnable reloadRunnable;

    public ITAd(Context context) {
        super(context, 0, false);
    }

    @Override
    protected void onUrlLoaded(String url) {
        scheduleReload(currentConfig.getReloadDelay() * 1000);
    }

    @Override
    protected void scheduleReload(int delay) {
        cancelReload();
        reloadRunnable = new ReloadRunnable(this);
        postDelayed(reloadRunnable, delay);
    }

    @Override
    protected void cancelReload() {
        if (reloadRunnable != null) {
            removeCallbacks(reloadRunnable);
            reloadRunnable = null;
        }
    }
}
