/*
 * Collects basic facts about the host app and wraps SharedPreferences access in static helpers.
 * Every helper takes a context, a preferences file name and a key, and opens the file in private
 * mode on each call. All helpers are static synchronized on AppInfo, so only one of them runs at a
 * time across threads. Readers return 0, false or "" when a key is missing or anything throws.
 * Writers commit synchronously and discard any failure, so callers cannot tell whether a write
 * landed.
 */
package com.ads.adlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AppInfo {
    /**
     * This is the SDK's own preferences file. It is package-visible, together with KEY_COUNTRY, so
     * UsageReporter can read the stored country.
     */
    static String KEY_PREFS_NAME = "adlib_dt";
    private static String KEY_STATE = "st";
    private static String KEY_IP = "ip";
    private static String KEY_BUNDLE = "bn";
    static String KEY_COUNTRY  = "cn";
    private static String KEY_SESSION = "se";
    private static String KEY_IR = "ir";
    public boolean touchscreen;
    public String appLabel;
    public String packageName;

    public AppInfo() {}

    /**
     * packageName is assigned before getApplicationInfo runs. If that lookup throws, packageName
     * is kept, touchscreen stays false and appLabel stays null, and getAppLabel then turns the
     * null into "".
     */
    public AppInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            packageName = context.getPackageName();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            touchscreen = pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
            appLabel = pm.getApplicationLabel(applicationInfo).toString();
        } catch (Exception ex) {}
    }

    /**
     * The contains check avoids opening an editor and committing when the key is absent.
     */
    public static synchronized void removePref(Context context, String prefName, String keyName) {
        try {
            SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            if (settings.contains(keyName)) {
                Editor prefsPrivateEditor = settings.edit();
                prefsPrivateEditor.remove(keyName);
                prefsPrivateEditor.commit();
            }
        } catch (Exception ex) {}
    }

    /**
     * A stored value of 0 and a missing key give the same result.
     */
    private static synchronized int getPrefInt(Context context, String prefName, String keyName) {
        try {
            return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(keyName, 0);
        } catch (Exception ex) {
        }
        return 0;
    }
    
    /**
     * The result keeps the order and size of keyNames, with "" for each missing key. If an
     * exception stops the loop, the list returned holds only the entries read so far.
     */
    private static synchronized List<String> getPrefStrings(Context context, String prefName, List<String> keyNames) {
        List<String> result = new ArrayList<String>();
        try {
            SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            for (String keyName : keyNames) {
				result.add(sp.getString(keyName, ""));  
			}
        } catch (Exception ex) {}
        return result;
    }
    
    /**
     * Removes every key in the named file in one commit, not just the keys this SDK uses.
     */
    private static synchronized void clearPrefs(Context context, String prefName) {
        try {
            Editor prefsPrivateEditor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
            prefsPrivateEditor.clear();
            prefsPrivateEditor.commit();
        } catch (Exception ex) {}
    }
    
    private static synchronized void putPrefInt(Context context, String prefName, String keyName, int intValue) {
        try {
            Editor prefsPrivateEditor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
            prefsPrivateEditor.putInt(keyName, intValue);
            prefsPrivateEditor.commit();
        } catch (Exception ex) {}
    }
    
    /**
     * A stored false and a missing key cannot be told apart.
     */
    public static synchronized boolean getPrefBoolean(Context context, String prefName, String keyName) {
        try {
            return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(keyName, false);
        } catch (Exception ex) {
        }
        return false;
    }

    public static synchronized long getPrefLong(Context context, String prefName, String keyName) {
        try {
            return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getLong(keyName,0);
        } catch (Exception ex) {
        }
        return 0;
    }
    
    /**
     * Never returns null: a missing key or a failure both give "".
     */
    public static synchronized String getPrefString(Context context, String prefName, String keyName) {
        try {
            return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(keyName,"");
        } catch (Exception ex) {
        }
        return "";
    }
    
    /**
     * commit writes to disk before returning. Its boolean result is ignored.
     */
    public static synchronized void putPrefLong(Context context, String prefName, String keyName, long longValue) {
        try {
            Editor prefsPrivateEditor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
            prefsPrivateEditor.putLong(keyName, longValue);
            prefsPrivateEditor.commit();
        } catch (Exception ex) {
        }
    }
    
    public static synchronized void putPrefString(Context context, String prefName, String keyName, String stringValue) {
        try {
            Editor prefsPrivateEditor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
            prefsPrivateEditor.putString(keyName, stringValue);
            prefsPrivateEditor.commit();
        } catch (Exception ex) {
        }
    }
    
    public static synchronized void putPrefBoolean(Context context, String prefName, String keyName, boolean boolValue) {
        try {
            Editor prefsPrivateEditor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
            prefsPrivateEditor.putBoolean(keyName, boolValue);
            prefsPrivateEditor.commit();
        } catch (Exception ex) {
        }
    }
    
    /**
     * An empty map opens no editor at all. Values other than Boolean, Integer, Long or String,
     * including null, are skipped. All accepted entries are written in one commit.
     */
    public static synchronized void putPrefMap(Context context, String prefName, HashMap map) {
        try {
            if (map.size() > 0) {
                Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
                // The cast is unchecked. A non-String key throws ClassCastException inside the
                // loop, the catch skips commit, and nothing from the map is written.
                for (String key : (Set<String>) map.keySet()) {
                    Object value = map.get(key);
                    if (value instanceof Boolean) {
                        editor.putBoolean(key, ((Boolean) value).booleanValue());
                    } else if (value instanceof Integer) {
                        editor.putInt(key, ((Integer) value).intValue());
                    } else if (value instanceof Long) {
                        editor.putLong(key, ((Long) value).longValue());
                    } else if (value instanceof String) {
                        editor.putString(key, (String) value);
                    }
                }
                editor.commit();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Both getters map a null field, left by a failed constructor, to "".
     */
    public String getPackageName() {
        return packageName != null ? packageName : "";
    }

    public String getAppLabel() {
        return appLabel != null ? appLabel : "";
    }

    public boolean isTouchscreen() {
        return touchscreen;
    }
}
