package com.supersonic.mediationsdk.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The process-wide facts about the device and the app that go with every batch of events.
 */
public class GeneralProperties {
    private static GeneralProperties sInstance;
    private final JSONObject mProperties = new JSONObject();

    private GeneralProperties() {
    }

    public static synchronized GeneralProperties getProperties() {
        if (sInstance == null) {
            sInstance = new GeneralProperties();
        }
        return sInstance;
    }

    public synchronized void putKey(String key, Object value) {
        try {
            mProperties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** A copy of the properties. */
    public synchronized JSONObject toJSON() {
        try {
            return new JSONObject(mProperties.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
