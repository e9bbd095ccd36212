package com.am.adlib.ads.banner;

import android.content.Context;

/**
 * The object the banner's pages reach as their JavaScript interface.
 */
public class JsBridge {
    /**
     * The class exposes no methods to pages. It only holds the context and banner it was built
     * with.
     */
    private Context context;
    private BannerWebView banner;

    public JsBridge(Context context, BannerWebView banner) {
        this.context = context;
        this.banner = banner;
    }
}
