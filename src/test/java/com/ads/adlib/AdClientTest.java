/*
 * Robolectric tests for the ad client's network side, run against a local AdServer whose received
 * queue yields strings of the form path, space, JSON body. setUp fixes the Android ID at a1b2c3
 * and starts a fresh server. tearDown stops the server and puts NetworkTask's retry delay back to
 * 60000 ms, because tests shorten that static field. The tests cover the send payloads,
 * connectivity and speed checks, offline retry, how request outcomes reach the callbacks, the
 * retry cap and the digests.
 */
package com.ads.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import adserver.AdServer;

import com.am.adlib.util.IdHasher;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AdClientTest {
    private Context context;
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        server = new AdServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        setRetryDelay(60000);
    }

    /**
     * retryDelay is private and static, so this reflection change reaches every NetworkTask and
     * outlives the test unless tearDown resets it.
     */
    static void setRetryDelay(int delay) throws Exception {
        Field field = NetworkTask.class.getDeclaredField("retryDelay");
        field.setAccessible(true);
        field.setInt(null, delay);
    }

    /**
     * Waits up to 10 s for the next request, checks that it starts with the path and a space, and
     * parses the rest. For /imp, the JSON starts at index 5.
     */
    private JSONObject receive(String path) throws Exception {
        String request = server.received.poll(10, TimeUnit.SECONDS);
        assertTrue(request, request.startsWith(path + " "));
        return new JSONObject(request.substring(path.length() + 1));
    }

    /**
     * The connected flag is true only for CONNECTED, so DISCONNECTED makes both connectivity
     * checks report offline.
     */
    private void setNetwork(NetworkInfo.DetailedState state, int type, int subType) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(state, type, subType, true, state == NetworkInfo.DetailedState.CONNECTED));
    }

    @Test
    public void sendsImpressionRequestAndClick() throws Exception {
        // The stand-in answers only over HTTPS, so a send in clear text never arrives.
        AdClient client = new AdClient(context, 42, "de");
        client.sendImpression("acme", "banner");
        JSONObject impression = receive("/imp");
        assertEquals(42, impression.getInt("app_id"));
        assertEquals("a1b2c3", impression.getString("android_id"));
        assertEquals("de", impression.getString("country"));
        assertEquals("acme", impression.getString("company"));
        assertEquals("banner", impression.getString("name"));
        // Impressions carry the SDK version and no click_type. Only the click send adds
        // click_type, checked below as 3.
        assertEquals("3.2.2", impression.getString("sdk"));
        assertFalse(impression.has("click_type"));

        client.sendRequest("acme", "banner");
        assertEquals("banner", receive("/req").getString("name"));
        client.sendClick("acme", "banner");
        assertEquals(3, receive("/click").getInt("click_type"));
    }

    @Test
    public void connectivityAndNetworkSpeed() throws Exception {
        assertTrue(AdClient.isConnected(context));
        setNetwork(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0);
        assertFalse(AdClient.isConnected(context));
        assertFalse(NetworkUtils.isConnected(context));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(AdClient.isConnected(context));
        assertFalse(NetworkUtils.isConnected(context));

        // Sweeps mobile subtypes 0 to 16. Exactly the ten listed count as fast, and AdClient and
        // NetworkUtils must agree on each one.
        for (int subType = 0; subType <= 16; subType++) {
            boolean fast = Arrays.asList(3, 5, 6, 8, 9, 10, 12, 13, 14, 15).contains(subType);
            assertEquals(fast, AdClient.isFastNetwork(ConnectivityManager.TYPE_MOBILE, subType));
            assertEquals(fast, NetworkUtils.isFastNetwork(ConnectivityManager.TYPE_MOBILE, subType));
        }
        assertTrue(AdClient.isFastNetwork(ConnectivityManager.TYPE_WIFI, 0));
        assertTrue(NetworkUtils.isFastNetwork(ConnectivityManager.TYPE_WIFI, 0));
        // Wi-Fi with subtype 0 is fast, but Ethernet is not even with 13, a subtype that counts as
        // fast on mobile.
        assertFalse(AdClient.isFastNetwork(ConnectivityManager.TYPE_ETHERNET, 13));
        assertFalse(NetworkUtils.isFastNetwork(ConnectivityManager.TYPE_ETHERNET, 13));

        // Offline, the send waits for the retry delay and goes out once the network is back.
        setRetryDelay(500);
        new AdClient(context, 42, "de").sendImpression("acme", "banner");
        // With the delay at 500 ms, nothing may arrive within 300 ms while offline. Once the
        // network is CONNECTED, the delayed retry must deliver the impression.
        assertNull(server.received.poll(300, TimeUnit.MILLISECONDS));
        setNetwork(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0);
        assertTrue(NetworkUtils.isConnected(context));
        assertEquals("acme", receive("/imp").getString("company"));
    }

    /**
     * A NetworkTask whose callbacks only record what happened, so a test can see which way a
     * request ended. Its execute does nothing, and post drives the request directly.
     */
    static class RecordingTask extends NetworkTask {
        String outcome;
        boolean finished;

        RecordingTask(Context context) {
            super(context);
        }

        @Override
        protected void execute() {
        }

        @Override
        protected void onFailure() {
            outcome = "failure";
        }

        @Override
        protected void onFinish() {
            finished = true;
        }

        @Override
        protected void onResponse(String str) {
            outcome = "response";
        }

        String post(String url) throws Exception {
            doPost(url, new StringEntity("{}"));
            // AsyncTask results arrive through the main looper, so the loop idles it every 100 ms
            // until a callback sets outcome, for up to about 10 s. A null return means no callback
            // came.
            for (int i = 0; i < 100 && outcome == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return outcome;
        }
    }

    @Test
    public void failuresReachOnFailureAndRetriesAreCapped() throws Exception {
        // A 2xx answer reaches onResponse. A 404, and a refused connection once the server stops,
        // both reach onFailure.
        assertEquals("response", new RecordingTask(context).post("https://adserver.example/usage"));
        // The stand-in serves no /other: its 404 is a failure.
        assertEquals("failure", new RecordingTask(context).post("https://adserver.example/other"));
        server.stop();
        assertEquals("failure", new RecordingTask(context).post("https://adserver.example/imp"));

        // Three retries leave the task unfinished, and the fourth reaches onFinish, so retries
        // stop after three.
        RecordingTask task = new RecordingTask(context);
        for (int i = 0; i < 3; i++) {
            task.retryAfterDelay();
            assertFalse(task.finished);
        }
        task.retryAfterDelay();
        assertTrue(task.finished);
    }

    @Test
    public void hashesGiveKnownDigests() throws Exception {
        assertEquals("a1b2c3", IdHasher.getAndroidId(context));
        assertEquals("5d41402abc4b2a76b9719d911017c592", IdHasher.md5("hello"));
        assertEquals("aaf4c61ddcc5e8a2dabede0f3b482cd9aea9434d", IdHasher.sha1("hello"));
    }
}
