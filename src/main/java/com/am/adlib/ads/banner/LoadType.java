package com.am.adlib.ads.banner;

/**
 * How the banner loaded its current content.
 */
public enum LoadType {
    /**
     * Each value matches the ContentType of the same name.
     */
    LoadUrl,
    LoadDataUrl,
    LoadData
}
