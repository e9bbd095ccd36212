/*
 * Robolectric tests of the app shell: how MainActivity lays out the game view and banner and
 * starts FocusService, Substrate's two ways of building the app screen, and AppInfo's app details
 * and SharedPreferences helpers.
 */
package com.evtenor.skaterhero3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.adlib.AppInfo;
import com.ads.adlib.FocusService;
import com.am.adlib.ads.banner.ITAd;
import com.am.substrate.Substrate;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensGameViewWithBannerAndStartsFocusService() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of the content view is a RelativeLayout holding the game View first and
        // the banner second. ITAdTest relies on this order.
        RelativeLayout frame = (RelativeLayout) content.getChildAt(0);
        assertEquals(View.class, frame.getChildAt(0).getClass());
        ITAd banner = (ITAd) frame.getChildAt(1);
        // The banner starts loading during activity setup, so the first config's URL is already
        // loaded here.
        assertTrue(shadowOf(banner).getLastLoadedUrl().startsWith("https://ads.example/banner?"));
        assertEquals(FocusService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void substrateWrapsLayoutOrViewWithScreenParams() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Built from a layout id, the inflated layout sits inside the app screen. The app screen
        // is the first content child and also serves as the ad place.
        Substrate fromLayout = new Substrate(activity, android.R.layout.simple_list_item_1);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(fromLayout.getAppScreen(), content.getChildAt(0));
        assertTrue(fromLayout.getAppScreen().getChildAt(0) instanceof TextView);
        assertSame(fromLayout.getAppScreen(), fromLayout.getAdPlace());

        View game = new View(activity);
        FrameLayout.LayoutParams screenParams = new FrameLayout.LayoutParams(200, 100);
        // Built from a View and params, the app screen takes those exact params, while the game
        // View is stretched to MATCH_PARENT in both directions. Here too the app screen is the ad
        // place.
        Substrate fromView = new Substrate(activity, game, screenParams);
        assertSame(screenParams, fromView.getAppScreen().getLayoutParams());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, game.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, game.getLayoutParams().height);
        assertSame(fromView.getAppScreen(), fromView.getAdPlace());
    }

    @Test
    public void appInfoReportsTheAppAndKeepsPrefs() {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        AppInfo info = new AppInfo(activity);
        assertEquals("com.evtenor.skaterhero3d", info.getPackageName());
        assertEquals(activity.getString(R.string.app_name), info.getAppLabel());
        // In the Robolectric environment the device reports a touchscreen.
        assertTrue(info.isTouchscreen());

        // Each helper takes a preference file name, then a key, then the value, and a value
        // written by one helper is read back by its matching getter.
        AppInfo.putPrefString(activity, "p", "s", "text");
        AppInfo.putPrefLong(activity, "p", "l", 7L);
        AppInfo.putPrefBoolean(activity, "p", "b", true);
        assertEquals("text", AppInfo.getPrefString(activity, "p", "s"));
        assertEquals(7L, AppInfo.getPrefLong(activity, "p", "l"));
        assertTrue(AppInfo.getPrefBoolean(activity, "p", "b"));

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("mb", true);
        map.put("mi", 3);
        map.put("ml", 4L);
        map.put("ms", "four");
        map.put("md", 1.5d);
        // putPrefMap keeps booleans, ints, longs and strings. The double is left out, so the file
        // holds 4 entries, not 5.
        AppInfo.putPrefMap(activity, "m", map);
        SharedPreferences prefs = activity.getSharedPreferences("m", Context.MODE_PRIVATE);
        assertEquals(4, prefs.getAll().size());
        assertTrue(prefs.getBoolean("mb", false));
        assertEquals(3, prefs.getInt("mi", 0));
        assertEquals(4L, prefs.getLong("ml", 0));
        assertEquals("four", prefs.getString("ms", ""));

        AppInfo.removePref(activity, "p", "s");
        // A removed or missing key reads back as an empty string, 0 or false, depending on the
        // getter.
        assertEquals("", AppInfo.getPrefString(activity, "p", "s"));
        assertEquals(0L, AppInfo.getPrefLong(activity, "p", "missing"));
        assertFalse(AppInfo.getPrefBoolean(activity, "p", "missing"));
    }
}
