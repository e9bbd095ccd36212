/*
 * Robolectric tests of FocusService with a local AdServer. create starts the service, which
 * registers for screen broadcasts and begins counting seconds at once. ACTION_SCREEN_OFF makes it
 * post a /usage report whose time_on is the count so far. The tests check the payload, that
 * counting pauses while the screen is off and ends after destroy, and that a failed report is sent
 * again after the retry delay.
 */
package com.ads.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import adserver.AdServer;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class FocusServiceTest {
    private Context context;
    private AdServer server;
    private ServiceController<FocusService> controller;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        server = new AdServer();
        controller = Robolectric.buildService(FocusService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AdClientTest.setRetryDelay(60000);
    }

    private JSONObject screenOffReport() throws Exception {
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        return awaitReport();
    }

    /**
     * Idles the main looper between 100 ms polls, for up to about 10 s, so queued broadcasts and
     * task callbacks can run. It then strips the "/usage " prefix.
     */
    private JSONObject awaitReport() throws Exception {
        String request = null;
        for (int i = 0; i < 100 && request == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            request = server.received.poll(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(request, request.startsWith("/usage "));
        return new JSONObject(request.substring("/usage ".length()));
    }

    @Test
    public void countsScreenOnTimeAndReportsIt() throws Exception {
        // Ticks come each second after a first 1 s delay, so 2.5 s gives two ticks and time_on is
        // 2.
        Thread.sleep(2500);
        JSONObject first = screenOffReport();
        assertEquals(1001, first.getInt("app_id"));
        assertEquals("a1b2c3", first.getString("android_id"));
        // No country is stored yet, so the report carries an empty string.
        assertEquals("", first.getString("country"));
        assertEquals(2, first.getInt("time_on"));

        // Screen off: the count stands still, and other broadcasts change nothing.
        Thread.sleep(1200);
        // Intents without a screen action, one of them with no action at all, must leave the count
        // unchanged.
        new ScreenReceiver(controller.get()).onReceive(context, new Intent("other"));
        new ScreenReceiver(controller.get()).onReceive(context, new Intent());
        assertEquals(2, controller.get().timeOn);
        assertNull(server.received.poll(200, TimeUnit.MILLISECONDS));

        // Later reports take their country from preference file adlib_dt, key cn.
        AppInfo.putPrefString(context, "adlib_dt", "cn", "fr");
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1500);
        JSONObject second = screenOffReport();
        assertEquals("fr", second.getString("country"));
        // Sending a report does not reset the count: the earlier 2 plus one tick in the 1.5 s
        // since screen on gives 3.
        assertEquals(3, second.getInt("time_on"));

        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        controller.destroy();
        // Destroy unregisters the receiver and stops the timer, so 1.2 s later the count is still
        // 3.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
        Thread.sleep(1200);
        assertEquals(3, controller.get().timeOn);
    }

    @Test
    public void failedReportIsTriedAgain() throws Exception {
        // The screen goes off before the first tick, so time_on is 0. With the server down, that
        // report fails, and with a 300 ms retry delay it still reaches a new server started
        // afterwards.
        AdClientTest.setRetryDelay(300);
        server.stop();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        server = new AdServer();
        assertEquals(0, awaitReport().getInt("time_on"));
    }
}
