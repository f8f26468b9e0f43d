/*
 * Builds one batch's JSON text. It copies the general properties, adds an "adUnit" key and an
 * "events" array of eventId, timestamp and data objects. For example, event 23 at 1000 with data
 * {"placement":"MainMenu"} becomes
 * {...,"adUnit":"interstitial","events":[{"eventId":23,"timestamp":1000,"data":{"placement":"MainMenu"}}]}.
 * On a JSONException it returns an empty string.
 */
package com.supersonic.mediationsdk.events;

import com.supersonic.eventsmodule.EventData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes the JSON text of one batch: the general properties, the ad unit and the events.
 */
public abstract class BaseEventsFormatter {
    private final String mAdUnit;

    protected BaseEventsFormatter(String adUnit) {
        mAdUnit = adUnit;
    }

    public String format(ArrayList<EventData> events, JSONObject generalProperties) {
        try {
            // Copying through text leaves the caller's object unchanged; "adUnit" and "events"
            // replace any properties of the same name.
            JSONObject batch = new JSONObject(generalProperties.toString());
            batch.put("adUnit", mAdUnit);
            JSONArray array = new JSONArray();
            for (EventData event : events) {
                JSONObject item = new JSONObject();
                item.put("eventId", event.getEventId());
                item.put("timestamp", event.getTimeStamp());
                // The data text is parsed again so it nests as an object rather than a quoted
                // string.
                item.put("data", new JSONObject(event.getAdditionalData()));
                array.put(item);
            }
            batch.put("events", array);
            return batch.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
