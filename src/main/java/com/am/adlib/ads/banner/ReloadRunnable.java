/*
 * Runnable that, when run, calls refresh on the ad given at construction.
 */
package com.am.adlib.ads.banner;

final class ReloadRunnable implements Runnable {
    private ITAd ad;

    ReloadRunnable(ITAd ad) {
        this.ad = ad;
    }

    @Override
    public final void run() {
        this.ad.refresh();
    }
}
