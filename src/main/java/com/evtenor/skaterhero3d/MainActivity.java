package com.evtenor.skaterhero3d;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ads.adlib.FocusService;
import com.am.adlib.ads.banner.ITAd;
import com.am.substrate.Substrate;

public class MainActivity extends Activity {
    private ITAd banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A plain View stands in for the game's screen; the engine is not part of this project.
        Substrate substrate = new Substrate(this, new View(this));
        banner = new ITAd(this);
        // Attaching the banner to the ad place is what triggers its first load.
        substrate.getAdPlace().addView(banner);
        startService(new Intent(this, FocusService.class));
    }

    @Override
    protected void onDestroy() {
        // Stops the banner so that no reload posted earlier runs after the activity is gone.
        banner.stop();
        super.onDestroy();
    }
}
