/*
 * Abstract base for ad WebViews. The constructor enables JavaScript and installs a WebViewClient
 * that turns each finished page into onUrlLoaded and each load error into onLoadError, and
 * attaching to a window calls onPageReady. Subclasses supply loading, refreshing and reload
 * scheduling: ITAd, for one, schedules the next reload from onUrlLoaded, and stop cancels that
 * pending reload before it halts the current load.
 */
package com.am.adlib.ads;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that shows ads: it reports finished pages and load errors to its subclass, and
 * starts loading once attached to a window.
 */
public abstract class AdWebView extends WebView {
    protected Context context;

    public AdWebView(Context context, boolean forceTouch) {
        super(context);
        this.context = context;
        getSettings().setJavaScriptEnabled(true);
        if (forceTouch) {
            setFocusableInTouchMode(true);
        }
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                onUrlLoaded(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                onLoadError();
            }
        });
    }

    protected abstract void onPageReady();

    protected abstract void refresh();

    public abstract void loadAd();

    protected abstract void onLoadError();

    protected abstract void onUrlLoaded(String url);

    protected abstract void scheduleReload(int delay);

    protected abstract void cancelReload();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onPageReady();
    }

    protected void setJsBridge(Object jsBridge) {
        addJavascriptInterface(jsBridge, "JsBridge");
    }

    protected void prepareLoading() {
        stopLoading();
    }

    protected void abortLoading() {
        stopLoading();
    }

    protected void loadPlainData(String data) {
        loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
    }

    /**
     * The script goes after the whole HTML, outside its closing tags, so a page ending in
     * </body></html> becomes ...</body></html><script>js</script>. The banner test checks for this
     * exact shape.
     */
    protected void loadDataWithScript(String js, String data) {
        loadPlainData(data + "<script>" + js + "</script>");
    }

    /**
     * The pending reload is cancelled first, so no posted runnable can start a new load after
     * stopLoading.
     */
    public void stop() {
        cancelReload();
        stopLoading();
    }
}
