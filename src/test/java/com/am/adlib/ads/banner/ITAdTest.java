/*
 * Robolectric tests that drive the banner MainActivity builds from ad_configs.json. setUp starts
 * the activity and takes the ITAd as the second child of the content frame. pageFinished fakes the
 * WebViewClient callback for the last URL. wait advances the main looper's clock, so scheduled
 * reloads fire without real sleeping. The tests trace the configs in turn with their delays, what
 * the first URL carries, the reaction to a load error, the path with no configs, and stopping on
 * destroy.
 */
package com.am.adlib.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.am.adlib.util.IdHasher;
import com.evtenor.skaterhero3d.MainActivity;

import java.net.URLEncoder;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ITAdTest {
    private ActivityController<MainActivity> controller;
    private ITAd banner;
    private ShadowWebView shadow;

    @Before
    public void setUp() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup frame = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        banner = (ITAd) frame.getChildAt(1);
        shadow = shadowOf(banner);
    }

    private void pageFinished() {
        shadow.getWebViewClient().onPageFinished(banner, shadow.getLastLoadedUrl());
    }

    private void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String lastData() {
        return shadow.getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void loadsFirstConfigWithMarkersReplaced() throws Exception {
        String userAgent = banner.getSettings().getUserAgentString();
        // The first URL must carry the URL-encoded user agent, the Android ID a1b2c3, and its MD5
        // and SHA-1 digests. The load also sends a referer header.
        assertEquals("https://ads.example/banner?ua=" + URLEncoder.encode(userAgent, "UTF-8") + "&id=a1b2c3&md5="
                + IdHasher.md5("a1b2c3") + "&sha1=" + IdHasher.sha1("a1b2c3"), shadow.getLastLoadedUrl());
        assertEquals("http://ads.example", shadow.getLastAdditionalHttpHeaders().get("referer"));
        assertTrue(banner.getSettings().getUseWideViewPort());
        assertEquals(LoadType.LoadUrl, banner.loadType);

        pageFinished();
        // After 30 s the second config loads as data: HTML containing the user agent, with a
        // script appended after </body></html>, and the wide viewport turned off.
        wait(30);
        assertTrue(lastData(), lastData().contains(userAgent + "</body></html><script>document.body.onclick"));
        assertFalse(banner.getSettings().getUseWideViewPort());
        assertEquals(LoadType.LoadData, banner.loadType);
    }

    @Test
    public void showsRegularConfigsInTurnAfterEachDelay() {
        String first = shadow.getLastLoadedUrl();
        pageFinished();
        // The first config's delay is 30 s: at 29 s nothing has loaded as data, and the next
        // second brings it.
        wait(29);
        assertEquals(null, shadow.getLastLoadDataWithBaseURL());
        wait(1);
        assertTrue(lastData().contains("Play more games"));
        pageFinished();
        // The second config waits 20 s before the third, and the third's 15 s delay brings back
        // the first URL.
        wait(20);
        assertTrue(lastData().endsWith("New levels every week</body></html>"));
        pageFinished();
        wait(15);
        assertEquals(first, shadow.getLastLoadedUrl());
        assertEquals(ContentType.Url, banner.currentConfig.getContentType());
    }

    @Test
    public void loadErrorFallsBackToDefaultAfterDelay() {
        pageFinished();
        wait(30);
        // After a load error nothing changes for 19 s, and at 20 s a URL config loads again.
        shadow.getWebViewClient().onReceivedError(banner, -2, "host lookup", "about:blank");
        wait(19);
        assertEquals(LoadType.LoadData, banner.loadType);
        wait(1);
        assertEquals(LoadType.LoadUrl, banner.loadType);
        assertTrue(shadow.getLastLoadedUrl().startsWith("https://ads.example/banner?"));
    }

    @Test
    public void withoutConfigsBlanksPageAndRetriesAfterFiveSeconds() {
        // With configs released, loadAd blanks the page with a javascript: URL. The retry 5 s
        // later loads the first config from the fresh ConfigManager.
        banner.configManager.release();
        banner.loadAd();
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:"));
        banner.configManager = new ConfigManager(banner.getContext());
        wait(5);
        assertTrue(shadow.getLastLoadedUrl().startsWith("https://ads.example/banner?"));
    }

    @Test
    public void stopCancelsReloadAndReleasesConfigs() {
        String first = shadow.getLastLoadedUrl();
        pageFinished();
        // Destroying the activity stops the banner, so the 30 s reload never fires within 60 s.
        // The configs are expected to be released too.
        controller.destroy();
        wait(60);
        assertEquals(first, shadow.getLastLoadedUrl());
        assertFalse(banner.configManager.isAvailable());
    }
}
