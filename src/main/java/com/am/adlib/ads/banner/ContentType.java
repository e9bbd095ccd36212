package com.am.adlib.ads.banner;

/**
 * What an ad config's content is: a URL to load, or HTML data.
 */
public enum ContentType {
    Url,
    DataUrl,
    /**
     * Data is the type the backfill config uses, with empty content.
     */
    Data
}
