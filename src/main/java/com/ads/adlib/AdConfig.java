/*
 * Holds one ad placement's settings. The constructor sets every field once and the getters only
 * read them back, since no setter exists. ConfigManager builds one per item of its JSON asset, and
 * ITAd reads the reload delay to time the next ad.
 */
package com.ads.adlib;

import com.am.adlib.ads.banner.ContentType;

/**
 * One ad placement: what to load, how, and when to move on.
 */
public class AdConfig {
	public enum Type {
		Default,
		Regular,
		Backfill
	}

	private Type type;
	private ContentType contentType;
	private String content;
	private String additionalJs;
	private boolean useWideViewPort;
	/**
	 * Seconds. ITAd multiplies by 1000, so 30 becomes a 30000 ms wait. ConfigManager stores 0 when
	 * an item has no reload_delay.
	 */
	private int reloadDelay;

	public AdConfig(Type type, ContentType contentType, String content, String additionalJs, boolean useWideViewPort, int reloadDelay) {
		this.type = type;
		this.contentType = contentType;
		this.content = content;
		this.additionalJs = additionalJs;
		this.useWideViewPort = useWideViewPort;
		this.reloadDelay = reloadDelay;
	}

	public Type getType() {
		return type;
	}

	public ContentType getContentType() {
		return contentType;
	}

	public String getContent() {
		return content;
	}

	public String getAdditionalJs() {
		return additionalJs;
	}

	public boolean isUseWideViewPort() {
		return useWideViewPort;
	}

	/**
	 * In seconds.
	 */
	public int getReloadDelay() {
		return reloadDelay;
	}
}
