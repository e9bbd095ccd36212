/*
 * Stand-in for the device that hosts the app: starts it under Robolectric, with the ad server
 * stand-in on this machine, keeps the screen on for three seconds, turns it off once, and prints
 * the ad the banner loaded and each request the ad server received. It is the README's start;
 * the tests leave it out.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import adserver.AdServer;

import com.ads.adlib.FocusService;
import com.evtenor.skaterhero3d.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AdServer server = new AdServer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        Settings.Secure.putString(controller.get().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d1e2b4a67");
        MainActivity activity = controller.setup().get();
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("started: " + activity.getTitle() + ", showing " + frame.getChildAt(0).getClass().getName());
        System.out.println("banner loaded: " + shadowOf((android.webkit.WebView) frame.getChildAt(1)).getLastLoadedUrl());
        // Robolectric only records startService: start the service the app asked for, as a device would.
        Intent started = shadowOf(activity).getNextStartedService();
        ServiceController<FocusService> service = Robolectric.buildService(FocusService.class, started).create().startCommand(0, 1);
        System.out.println("service running: " + started.getComponent().getClassName());

        Thread.sleep(3000);
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        for (int i = 0; i < 100 && server.received.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        service.destroy();
        controller.destroy();
        server.stop();
        System.out.println("requests the ad server received: " + server.received);
    }
}
