/*
 * Three vertical banner alignments, plus private helpers that look one up by name or list all.
 */
package com.am.adlib.ads.banner;

public enum BannerVerticalPosition {
    TOP,
    CENTER,
    BOTTOM;

    private static BannerVerticalPosition fromName(String value) {
        return valueOf(value);
    }

    private static BannerVerticalPosition[] allValues() {
        return values();
    }
}
