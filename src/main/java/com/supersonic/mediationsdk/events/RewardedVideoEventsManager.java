/*
 * Buffers rewarded-video events, adds the session depth and the current placement to each, and
 * posts batches tagged "RV" to mServerUrl through an EventsSender. log appends to mLocalEvents and
 * then either sends the buffer together with all events stored under "RV", or saves the buffer to
 * the database once it reaches mBackupThreshold. start creates the database, flushes stored events
 * when it creates storage itself, and sets the URL; log does nothing with storage until that has
 * happened. A failed send here returns its events to the buffer rather than to the database, and
 * mEventsSendInProgress keeps a second batch from starting while one is pending.
 */
package com.supersonic.mediationsdk.events;

import android.content.Context;
import android.text.TextUtils;

import com.supersonic.eventsmodule.DataBaseEventsStorage;
import com.supersonic.eventsmodule.EventData;
import com.supersonic.eventsmodule.EventsSender;
import com.supersonic.eventsmodule.IEventsManager;
import com.supersonic.eventsmodule.IEventsSenderResultListener;
import com.supersonic.mediationsdk.sdk.GeneralProperties;
import com.supersonic.mediationsdk.utils.GeneralPropertiesWorker;
import com.supersonic.mediationsdk.utils.SupersonicUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardedVideoEventsManager extends BaseEventsManager implements IEventsManager {
    /**
     * Built without storage by getInstance, or with storage by start when no instance exists yet.
     */
    private static RewardedVideoEventsManager mInstance;
    private RewardedVideoEventsFormatter mRVFormatter;
    /**
     * Compared with mMaxNumberOfEvents to force a send; it is reset to 0 only after a successful
     * send.
     */
    int mTotalEvents;
    /**
     * Begins at 1 and increases after each event 6 reported by the "Mediation" provider.
     */
    private int mSessionDepth;
    DataBaseEventsStorage mDbStorage;
    /**
     * Set by events 2 and 10 and copied onto all other events while it is non-empty.
     */
    private String mCurrentPlacement;
    ArrayList<EventData> mLocalEvents;
    private int mMaxNumberOfEvents = 100;
    /**
     * The default of 1 writes every event that does not trigger a send to the database straight
     * away.
     */
    private int mBackupThreshold=1;
    private String mServerUrl;
    private boolean mIsEventsEnabled = true;
    private final String DEFAULT_EVENTS_URL = "https://outcome.supersonicads.com/mediation/";
    /**
     * Set when a batch is handed to the sender and cleared in its result callback.
     */
    boolean mEventsSendInProgress = false;

    private RewardedVideoEventsManager() {
        super();
        initState();
    }

    private RewardedVideoEventsManager(Context context){
        super();
        initState();
        mDbStorage = new DataBaseEventsStorage(context, "supersonic_sdk.db", 5);
    }

    /**
     * Called by both constructors, so the buffer, counters and formatter start the same way with
     * or without a context.
     */
    private void initState() {
        mSessionDepth = 1;
        mLocalEvents = new ArrayList<EventData>();
        mTotalEvents = 0;
        mCurrentPlacement = "";
        mRVFormatter = new RewardedVideoEventsFormatter();
    }

    public static RewardedVideoEventsManager getInstance(){
        if (mInstance == null) {
            mInstance = new RewardedVideoEventsManager();
        }
        return mInstance;
    }

    public synchronized void start(Context context) {
        if(mInstance == null){
            mInstance = new RewardedVideoEventsManager(context);
        }

        // Falls back to DEFAULT_EVENTS_URL through SupersonicUtils; setEventsUrl saves later URLs
        // through the matching call.
        mInstance.mServerUrl = SupersonicUtils.getDefaultRVEventsURL(context, DEFAULT_EVENTS_URL);

        // Check if Data Base Exists and if it has events in it
        if(mInstance.mDbStorage == null) {
            // The flush below runs only when storage is created here, not when the context
            // constructor above has just made it.
            mInstance.mDbStorage = new DataBaseEventsStorage(context, "supersonic_sdk.db", 5);

            if (!mEventsSendInProgress) {
                JSONObject generalProperties = SupersonicUtils.getGeneralProperties(context);
                // This timestamp, read before loading, is what the callback passes to clearEvents
                // after a successful send.
                final long latestEventTimestamp = mDbStorage.getLatestEventTimestamp("RV");
                ArrayList<EventData> events = mInstance.mDbStorage.loadEvents("RV");
                if (events.size() > 0) {
                    mEventsSendInProgress = true;

                    if (mInstance.mRVFormatter == null) {
                        mInstance.mRVFormatter = new RewardedVideoEventsFormatter();
                    }

                    String eventsJson = mInstance.mRVFormatter.format(events, generalProperties);

                    EventsSender eventsSender = new EventsSender(new IEventsSenderResultListener() {
                        @Override
                        public void onEventsSenderResult(boolean result) {
                            if (result) {
                                // A failed flush leaves the stored events in place for a later
                                // batch.
                                mDbStorage.clearEvents("RV", latestEventTimestamp);
                            }
                            mEventsSendInProgress = false;
                        }
                    });

                    eventsSender.execute(new String[]{eventsJson, mInstance.mServerUrl});
                }
            }
        }

        // Fetch the general properties on the looper thread
        SuperLooper.getLooper().post(new GeneralPropertiesWorker(context));
    }

    @Override
    public void setBackupThreshold(int backupThreshold) {
        // Values of 0 or below are ignored, keeping the earlier threshold.
        if(backupThreshold>0)
            mBackupThreshold = backupThreshold;
    }

    @Override
    public void setMaxNumberOfEvents(int maxNumberOfEvents) {
        // A non-positive limit is ignored, so the limit stays at 100 unless a positive value is
        // set.
        if(maxNumberOfEvents>0)
            mMaxNumberOfEvents = maxNumberOfEvents;
    }

    @Override
    public void setEventsUrl(String eventsUrl, Context context) {
        if(!TextUtils.isEmpty(eventsUrl)) {
            mServerUrl = eventsUrl;
            SupersonicUtils.saveDefaultRVEventsURL(context, eventsUrl);
        }
    }

    @Override
    public void setIsEventsEnabled(boolean isEventsEnabled) {
        mIsEventsEnabled = isEventsEnabled;
    }

    @Override
    public synchronized void log(EventData event) {
        // A null event, or any event logged while disabled, returns before counting or buffering.
        if(event == null || !mIsEventsEnabled)
            return;

        event.addToAdditionalData("sessionDepth", mSessionDepth);

        // Events 2 and 10 take their placement from their own additional data; a missing key or a
        // parse failure leaves it empty or null, which clears it.
        if (event.getEventId() == 2 || event.getEventId() == 10)
        {
            String placement = null;
            try {
                placement = new JSONObject(event.getAdditionalData()).optString("placement");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setCurrentPlacement(placement);
        }
        else
        {
            if(!TextUtils.isEmpty(mCurrentPlacement))
                event.addToAdditionalData("placement", mCurrentPlacement);
        }

        mLocalEvents.add(event);
        mTotalEvents++;
        // Until start has created storage, events stay in memory only.
        if(mDbStorage != null) {
            if (shouldSendEvents(event)) {

                // While a batch is pending, the triggering event waits in the buffer for a later
                // send and is not backed up.
                if(!mEventsSendInProgress) {
                    // Taken before the load so clearEvents in the callback is bounded by it.
                    final long latestEventTimestamp = mDbStorage.getLatestEventTimestamp("RV");
                    ArrayList<EventData> dbEvents = mDbStorage.loadEvents("RV");
                    // The buffer is copied and emptied, so events logged during the request start
                    // a new buffer: they are neither backed up with this batch nor dropped by it.
                    final ArrayList<EventData> tempLocalEvents = new ArrayList<EventData>(mLocalEvents);
                    mLocalEvents.clear();
                    // The batch holds buffered events first, then the stored ones.
                    ArrayList<EventData> eventsToSend = new ArrayList<EventData>(tempLocalEvents);

                    //Adding events retrieved from DB
                    eventsToSend.addAll(dbEvents);
                    if (eventsToSend.size() > 0) {
                        mEventsSendInProgress = true;
                        // Properties come from the in-memory GeneralProperties here, whereas start
                        // reads them through SupersonicUtils with the context.
                        String eventsJson = mRVFormatter.format(eventsToSend, GeneralProperties.getProperties().toJSON());

                        EventsSender eventsSender = new EventsSender(new IEventsSenderResultListener() {
                            @Override
                            public void onEventsSenderResult(boolean result) {
                                if (result) {
                                    mDbStorage.clearEvents("RV", latestEventTimestamp);
                                    // After a successful send the counter is reset; events logged
                                    // after the batch was built stay buffered.
                                    mTotalEvents=0;
                                } else {
                                    // A failed send puts its events back at the head of the buffer
                                    // for the next attempt and saves nothing.
                                    mLocalEvents.addAll(0, tempLocalEvents);
                                }
                                mEventsSendInProgress = false;
                            }
                        });

                        eventsSender.execute(new String[]{eventsJson, mServerUrl});
                    }
                }
            } else if (shouldBackupEventsToDb(this.mLocalEvents)) {
                mDbStorage.saveEvents(this.mLocalEvents, "RV");
                // A new list replaces the saved one rather than clearing it, so this class does
                // not change the list handed to saveEvents afterwards.
                mLocalEvents = new ArrayList<EventData>();
            }
        }

        // The increment comes after logging, so the event 6 that causes it still carries the
        // previous depth.
        if (event.getEventId() == 6) {
            if("Mediation".equals(getProviderNameForEvent(event))) {
                mSessionDepth++;
            }
        }
    }

    /**
     * Events are sent on event 14, on event 6 from the mediation provider,
     * or once the max number of events has been reached.
     */
    private boolean shouldSendEvents(EventData event)
    {
        return (event.getEventId() == 14 ||
                (event.getEventId() == 6 && "Mediation".equals(getProviderNameForEvent(event))) ||
                mTotalEvents >= mMaxNumberOfEvents);
    }

    private boolean shouldBackupEventsToDb(ArrayList<EventData> localEvents)
    {
        // A null list is treated as nothing to back up.
        return (localEvents != null && localEvents.size() >= mBackupThreshold);
    }

    private void setCurrentPlacement(String currentPlacement) {
        // Null and empty placements both become the empty string, which keeps mCurrentPlacement
        // non-null.
        if(TextUtils.isEmpty(currentPlacement)) {
            mCurrentPlacement = "";
        }
        else {
            mCurrentPlacement = currentPlacement;
        }
    }
}
