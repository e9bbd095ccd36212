/*
 * Shows banners in a web view, choosing each one from a configuration manager. loadAd picks the
 * next configuration by the current one's type, or the default after a failed load. It then either
 * blanks the page and retries after five seconds when nothing is available, or calls loadContent.
 * loadContent fills placeholders and loads the content as a URL with a referer header, or as data
 * with optional script. A load error sets loadFailed and schedules a reload after the
 * configuration's delay.
 */
package com.am.adlib.ads.banner;

import android.content.Context;

import com.ads.adlib.AdConfig;
import com.am.adlib.ads.AdWebView;
import com.am.adlib.util.IdHasher;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * View с баннером
 */
public abstract class BannerWebView extends AdWebView {
    protected int bannerType;
    protected ConfigManager configManager;
    protected AdConfig currentConfig;
    protected LoadType loadType;
    /**
     * Set by onLoadError and cleared at the start of loadContent; while set, loadAd takes the
     * default configuration.
     */
    private boolean loadFailed;
    private JsBridge jsBridge;

    public BannerWebView(Context context, int bannerType, boolean forceTouch) {
        super(context, forceTouch);
        this.bannerType = bannerType;
        configManager = new ConfigManager(context);
        // Begins on the static backfill configuration until loadAd replaces it.
        currentConfig = ConfigManager.getBackfillConfig();
        jsBridge = new JsBridge(context, this);
        setJsBridge(jsBridge);
    }

    // Replaces the PLACE_FOR_* markers with the user agent and the (hashed) Android ID.
    private String applyPlaceholders(String data) {
        String userAgent;
        // Each replacement has its own try, so a failing step leaves its marker in place and the
        // later steps still run.
        try {
            userAgent = getSettings().getUserAgentString();
            // URL content gets the user agent URL-encoded as UTF-8; other content gets it raw.
            String userAgentReplacement = currentConfig.getContentType() == ContentType.Url ? URLEncoder.encode(userAgent, "UTF-8") : userAgent;
            data = data.replace("PLACE_FOR_USER_AGENT", userAgentReplacement);
        } catch (Exception ignore) {
        }

        // Declared outside the try so the hash steps below still run when the lookup throws.
        String androidId = "";
        try {
            androidId = IdHasher.getAndroidId(context);
            data = data.replace("PLACE_FOR_ANDROID_ID", androidId);
        } catch (Exception ignore) {
        }

        try {
            String md5AndroidId = IdHasher.md5(androidId);
            data = data.replace("PLACE_FOR_MD5_ANDROID_ID", md5AndroidId);
        } catch (Exception ignore) {
        }

        try {
            String sha1AndroidId = IdHasher.sha1(androidId);
            data = data.replace("PLACE_FOR_SHA1_ANDROID_ID", sha1AndroidId);
        } catch (Exception ignore) {
        }
        return data;
    }

    private void loadContent() {
        try {
            loadFailed = false;
            prepareLoading();
            getSettings().setUseWideViewPort(currentConfig.isUseWideViewPort());
            String content = currentConfig.getContent();
            String additionalJs = currentConfig.getAdditionalJs();

            String finalContent = applyPlaceholders(content);

            if (currentConfig.getContentType() == ContentType.Url) {
                loadType = LoadType.LoadUrl;
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("referer", "http://ads.example");
                loadUrl(finalContent, headers);
            } else {
                // Records which loading path was taken; only the URL branch sets LoadUrl.
                loadType = currentConfig.getContentType() == ContentType.DataUrl ? LoadType.LoadDataUrl : LoadType.LoadData;
                // A null additionalJs throws here and falls into the five-second retry below.
                if (additionalJs.length() > 0) {
                    loadDataWithScript(additionalJs, finalContent);
                } else {
                    loadPlainData(finalContent);
                }
            }
        } catch (Exception ex) {
            // Any exception while preparing or loading retries after five seconds.
            scheduleReload(5000);
        }
    }

    protected abstract void onUrlLoaded(String url);

    @Override
    protected void onPageReady() {
        // Clears a pending retry before the next load starts.
        cancelReload();
        loadAd();
    }

    @Override
    protected final void refresh() {
        loadAd();
    }

    @Override
    public void loadAd() {
        // Default and Regular ask the manager again for a configuration of the same kind; Backfill
        // takes the static backfill one.
        if (!loadFailed) {
            switch (currentConfig.getType()) {
                case Default:
                    currentConfig = configManager.getDefaultConfig();
                    break;
                case Regular:
                    currentConfig = configManager.getRegularConfig();
                    break;
                case Backfill:
                    currentConfig = ConfigManager.getBackfillConfig();
                    break;
            }
        } else {
            currentConfig = configManager.getDefaultConfig();
        }

        // With nothing available the page body is emptied by script and loading is retried after
        // five seconds.
        if (!configManager.isAvailable()) {
            String script = "javascript:document.getElementsByTagName('html')[0].innerHTML = '';";
            loadUrl(script);
            scheduleReload(5000);
        } else {
            loadContent();
        }
    }

    @Override
    protected void onLoadError() {
        loadFailed = true;
        abortLoading();
        // The configured delay is in seconds; for example, a reload delay of 30 gives 30000 ms.
        int delay = currentConfig.getReloadDelay() * 1000;
        scheduleReload(delay);
    }

    @Override
    public void stop() {
        // The base view stops first, then the config manager is released.
        super.stop();
        if (configManager != null) {
            configManager.release();
        }
    }
}
