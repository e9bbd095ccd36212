package com.am.adlib.ads.banner;

import android.content.Context;

import com.ads.adlib.AdConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Holds the ad configs shipped in the app's assets and picks the one to show next.
 */
public class ConfigManager {
    private static final String CONFIG_FILE = "ad_configs.json";
    private List<AdConfig> configs;
    private int position;

    public ConfigManager(Context context) {
        try (Scanner scanner = new Scanner(context.getAssets().open(CONFIG_FILE), "UTF-8")) {
            // "\A" matches only at the start of input, so next() returns the whole file. An empty
            // file throws, and configs stays null.
            JSONArray array = new JSONArray(scanner.useDelimiter("\\A").next());
            List<AdConfig> list = new ArrayList<AdConfig>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // valueOf throws on an unknown type or content_type name. One bad entry therefore
                // drops the whole list, because the exception is swallowed.
                list.add(new AdConfig(AdConfig.Type.valueOf(item.getString("type")),
                        ContentType.valueOf(item.getString("content_type")), item.getString("content"),
                        item.optString("additional_js"), item.optBoolean("use_wide_view_port"),
                        item.optInt("reload_delay")));
            }
            // Assigned only after every entry has parsed, so configs is either complete or null.
            configs = list;
        } catch (Exception ex) {
        }
    }

    /**
     * A blank page of type Default, so the next loadAd moves on to the default config.
     */
    public static AdConfig getBackfillConfig() {
        return new AdConfig(AdConfig.Type.Default, ContentType.Data, "", "", false, 0);
    }

    public AdConfig getDefaultConfig() {
        // Entry 0 is the default whatever its type. With no configs, the blank backfill page is
        // returned.
        return isAvailable() ? configs.get(0) : getBackfillConfig();
    }

    /**
     * The next Regular config after the last one given, round the list; the default when there
     * is none.
     */
    public AdConfig getRegularConfig() {
        if (isAvailable()) {
            // The search starts after position and checks the last-given config last. For example,
            // with 4 entries and position 3 the order is 0, 1, 2, 3, so a lone Regular config
            // comes back every time.
            for (int i = 1; i <= configs.size(); i++) {
                int index = (position + i) % configs.size();
                if (configs.get(index).getType() == AdConfig.Type.Regular) {
                    position = index;
                    return configs.get(index);
                }
            }
        }
        return getDefaultConfig();
    }

    public boolean isAvailable() {
        return configs != null && !configs.isEmpty();
    }

    public void release() {
        // Afterwards isAvailable is false, and every getter returns the backfill config.
        configs = null;
    }
}
