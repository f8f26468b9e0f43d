package com.supersonic.mediationsdk.events;

import com.supersonic.eventsmodule.EventData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the interstitial and rewarded-video events managers share.
 */
public abstract class BaseEventsManager {
    /** The "provider" in the event's data, or "" when it has none. */
    protected String getProviderNameForEvent(EventData event) {
        try {
            return new JSONObject(event.getAdditionalData()).optString("provider");
        } catch (JSONException e) {
            return "";
        }
    }
}
