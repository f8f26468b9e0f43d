/*
 * Carries one event: an id and a millisecond timestamp fixed at construction, plus JSON data that
 * can still be extended with addToAdditionalData.
 */
package com.supersonic.eventsmodule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad event: its id, when it happened, and its additional data.
 */
public class EventData {
    private final int mEventId;
    private final long mTimeStamp;
    private final JSONObject mAdditionalData;

    public EventData(int eventId, JSONObject additionalData) {
        // The timestamp is the wall-clock time at which the event object is built.
        this(eventId, System.currentTimeMillis(), additionalData);
    }

    public EventData(int eventId, long timeStamp, JSONObject additionalData) {
        mEventId = eventId;
        mTimeStamp = timeStamp;
        // An empty object replaces null, so getAdditionalData and addToAdditionalData never meet a
        // null.
        mAdditionalData = additionalData == null ? new JSONObject() : additionalData;
    }

    public int getEventId() {
        return mEventId;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    /** The additional data as a JSON text. */
    public String getAdditionalData() {
        return mAdditionalData.toString();
    }

    /**
     * An existing key is overwritten. A JSONException, such as one for a null key or a non-finite
     * number, is printed and the data left unchanged.
     */
    public void addToAdditionalData(String key, Object value) {
        try {
            mAdditionalData.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
