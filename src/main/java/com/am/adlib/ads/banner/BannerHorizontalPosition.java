/*
 * Three horizontal banner alignments, plus private helpers that look one up by name or list all.
 */
package com.am.adlib.ads.banner;

public enum BannerHorizontalPosition {
    LEFT,
    CENTER,
    RIGHT;

    private static BannerHorizontalPosition fromName(String value) {
        return valueOf(value);
    }

    private static BannerHorizontalPosition[] allValues() {
        return values();
    }
}
