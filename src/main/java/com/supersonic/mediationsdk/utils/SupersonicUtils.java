package com.supersonic.mediationsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings of the mediation SDK kept across starts: the events URLs and the general properties.
 */
public class SupersonicUtils {
    private static final String SHARED_PREFERENCES_NAME = "supersonic_shared_preferences";
    private static final String IS_EVENTS_URL = "default_is_events_url";
    private static final String RV_EVENTS_URL = "default_rv_events_url";
    private static final String GENERAL_PROPERTIES = "general_properties";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static void saveString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /** The saved interstitial events URL, or the given default when none is saved. */
    public static String getDefaultISEventsURL(Context context, String defaultUrl) {
        return getPreferences(context).getString(IS_EVENTS_URL, defaultUrl);
    }

    public static void saveDefaultISEventsURL(Context context, String url) {
        saveString(context, IS_EVENTS_URL, url);
    }

    /** The saved rewarded-video events URL, or the given default when none is saved. */
    public static String getDefaultRVEventsURL(Context context, String defaultUrl) {
        return getPreferences(context).getString(RV_EVENTS_URL, defaultUrl);
    }

    public static void saveDefaultRVEventsURL(Context context, String url) {
        saveString(context, RV_EVENTS_URL, url);
    }

    /** The general properties saved by the last start, empty when none are saved. */
    public static JSONObject getGeneralProperties(Context context) {
        try {
            return new JSONObject(getPreferences(context).getString(GENERAL_PROPERTIES, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static void saveGeneralProperties(Context context, JSONObject properties) {
        saveString(context, GENERAL_PROPERTIES, properties.toString());
    }
}
