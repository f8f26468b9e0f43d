/*
 * Collects interstitial events in memory, stamps each with the session depth and the current
 * placement, and ships batches tagged "IS" through an EventsSender. log is the entry point: each
 * event joins a local buffer. When shouldSendEvents fires and no send is pending, the buffer plus
 * every event stored under "IS" is formatted and posted to mServerUrl; otherwise the buffer goes
 * to the database once it reaches mBackupThreshold. start should run before log, because log
 * neither sends nor backs up while mDbStorage is null. mEventsSendInProgress is shared by log,
 * start and the sender callbacks so a second batch is not built while one is pending.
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

public class InterstitialEventsManager extends BaseEventsManager implements IEventsManager{
    /**
     * getInstance builds this without a database, and start builds it with one if no instance
     * exists yet.
     */
    private static InterstitialEventsManager mInstance;
    /**
     * Starts at 1 and is added to every logged event; it grows by one after each event 26 from the
     * "Mediation" provider.
     */
    private int mSessionDepth;
    /**
     * Copied onto every event except event 23; when it is empty, nothing is added.
     */
    private String mCurrentPlacement;
    ArrayList<EventData> mLocalEvents;
    DataBaseEventsStorage mDbStorage;
    /**
     * Counts logged events and is compared with mMaxNumberOfEvents to force a send; a successful
     * send rebuilds it from what is still unsent.
     */
    int mTotalEvents;
    private int mMaxNumberOfEvents = 100;
    /**
     * With the default of 1, every event that does not trigger a send is written to the database
     * at once.
     */
    private int mBackupThreshold=1;
    private String mServerUrl;
    private boolean mIsEventsEnabled = true;
    private InterstitialEventsFormatter mISFormatter;
    private final String DEFAULT_EVENTS_URL = "https://supersonic.ironbeast.io";
    /**
     * True from the moment a batch is handed to an EventsSender until its result callback runs.
     */
    boolean mEventsSendInProgress = false;

    private InterstitialEventsManager() {
        super();
        initState();
    }

    private InterstitialEventsManager(Context context) {
        super();
        initState();

        mDbStorage = new DataBaseEventsStorage(context, "supersonic_sdk.db", 5);
    }

    /**
     * Shared by both constructors, so the buffer, counters and formatter start the same way
     * whether or not a context was given.
     */
    private void initState() {
        mSessionDepth = 1;
        mLocalEvents = new ArrayList<EventData>();
        mTotalEvents = 0;
        mCurrentPlacement = "";
        mISFormatter = new InterstitialEventsFormatter();
    }

    public static InterstitialEventsManager getInstance(){
        if (mInstance == null) {
            mInstance = new InterstitialEventsManager();
        }
        return mInstance;
    }

    public synchronized void start(Context context) {
        if(mInstance == null){
            mInstance = new InterstitialEventsManager(context);
        }

        // Reads the URL through SupersonicUtils with DEFAULT_EVENTS_URL as the fallback;
        // setEventsUrl stores new URLs through the matching save call.
        mInstance.mServerUrl = SupersonicUtils.getDefaultISEventsURL(context, DEFAULT_EVENTS_URL);

        // Check if Data Base Exists and if it has events in it
        if(mInstance.mDbStorage == null) {
            // Stored events are flushed only when storage is first created here; an instance just
            // built by the context constructor already has storage and skips this block.
            mInstance.mDbStorage = new DataBaseEventsStorage(context, "supersonic_sdk.db", 5);

            if (!mEventsSendInProgress) {
                JSONObject generalProperties = SupersonicUtils.getGeneralProperties(context);
                // The timestamp is taken before the load and handed to clearEvents in the
                // callback, which bounds what a successful send removes.
                final long latestEventTimestamp = mDbStorage.getLatestEventTimestamp("IS");
                ArrayList<EventData> events = mInstance.mDbStorage.loadEvents("IS");
                if (events.size() > 0) {
                    mEventsSendInProgress = true;

                    if (mInstance.mISFormatter == null) {
                        mInstance.mISFormatter = new InterstitialEventsFormatter();
                    }

                    String eventsJson = mInstance.mISFormatter.format(events, generalProperties);

                    EventsSender eventsSender = new EventsSender(new IEventsSenderResultListener() {
                        @Override
                        public void onEventsSenderResult(boolean result) {
                            if (result) {
                                // On failure the stored events stay in the database for a later
                                // batch.
                                mDbStorage.clearEvents("IS", latestEventTimestamp);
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
        // Zero or negative values are ignored, so the previous threshold stays.
        if(backupThreshold>0)
            mBackupThreshold = backupThreshold;
    }

    @Override
    public void setMaxNumberOfEvents(int maxNumberOfEvents) {
        // For example, 0 is ignored and the limit stays at 100.
        if(maxNumberOfEvents>0)
            mMaxNumberOfEvents = maxNumberOfEvents;
    }

    @Override
    public void setEventsUrl(String eventsUrl, Context context) {
        if(!TextUtils.isEmpty(eventsUrl)) {
            mServerUrl = eventsUrl;
            SupersonicUtils.saveDefaultISEventsURL(context, eventsUrl);
        }
    }

    @Override
    public void setIsEventsEnabled(boolean isEventsEnabled) {
        mIsEventsEnabled = isEventsEnabled;
    }

    @Override
    public synchronized void log(EventData event) {
        // Null events and events logged while disabled are neither counted nor stored.
        if (event == null || !mIsEventsEnabled)
            return;

        event.addToAdditionalData("sessionDepth", mSessionDepth);

        // Event 23 sets the placement from its own data. A missing key gives optString's empty
        // string and a parse failure leaves null; both clear the placement.
        if (event.getEventId() == 23) {
            String placement = null;
            try {
                placement = new JSONObject(event.getAdditionalData()).optString("placement");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setCurrentPlacement(placement);
        } else {
            if (!TextUtils.isEmpty(mCurrentPlacement))
                event.addToAdditionalData("placement", mCurrentPlacement);
        }

        mLocalEvents.add(event);
        mTotalEvents++;

        // Before start creates storage, events only build up in the buffer and the counter.
        if(mDbStorage != null) {
            if (shouldSendEvents(event)) {

                // If a send is pending, the triggering event just stays buffered and leaves with a
                // later batch; no backup happens on this path.
                if(!mEventsSendInProgress) {
                    // Copying and then clearing lets events logged during the request start a
                    // fresh buffer.
                    final ArrayList<EventData> tempLocalEvents = new ArrayList<EventData>(this.mLocalEvents);
                    this.mLocalEvents.clear();

                    final long latestEventTimestamp = mDbStorage.getLatestEventTimestamp("IS");
                    ArrayList<EventData> dbEvents = mDbStorage.loadEvents("IS");
                    // Buffered events come first in the batch, followed by the stored ones.
                    ArrayList<EventData> eventsToSend = new ArrayList<EventData>(tempLocalEvents);

                    //Adding events retrieved from DB
                    eventsToSend.addAll(dbEvents);
                    if (eventsToSend.size() > 0) {
                        mEventsSendInProgress = true;
                        String eventsJson = mISFormatter.format(eventsToSend, GeneralProperties.getProperties().toJSON());

                        EventsSender eventsSender = new EventsSender(new IEventsSenderResultListener() {
                            @Override
                            public void onEventsSenderResult(boolean result) {
                                if (result) {
                                    mDbStorage.clearEvents("IS", latestEventTimestamp);
                                    ArrayList<EventData> eventsFromDb = mDbStorage.loadEvents("IS");
                                    // The counter is rebuilt from what is still unsent: for
                                    // example, 3 events logged during the request and 2 left in
                                    // the database give 5.
                                    mTotalEvents = mLocalEvents.size() + eventsFromDb.size();
                                } else {
                                    // On failure the batch's buffered events move to the database;
                                    // the stored ones were never removed, so the next batch
                                    // retries both.
                                    mDbStorage.saveEvents(tempLocalEvents, "IS");
                                }
                                mEventsSendInProgress = false;
                            }
                        });

                        eventsSender.execute(new String[]{eventsJson, mServerUrl});
                    }
                }
            } else if (shouldBackupEventsToDb(this.mLocalEvents)) {
                // The buffer is cleared only after saveEvents has been given it.
                mDbStorage.saveEvents(this.mLocalEvents, "IS");
                mLocalEvents.clear();
            }
        }

        // Depth is bumped after the event is handled, so the event 26 that triggers it still
        // carries the old depth.
        if (event.getEventId() == 26) {
            if ("Mediation".equals(getProviderNameForEvent(event))) {
                mSessionDepth++;
            }
        }
    }

    /**
     * Events are sent on event 14, on event 26 from the mediation provider,
     * or once the max number of events has been reached.
     */
    private boolean shouldSendEvents(EventData event)
    {
        return (event.getEventId() == 14 ||
                (event.getEventId() == 26 && "Mediation".equals(getProviderNameForEvent(event))) ||
                mTotalEvents >= mMaxNumberOfEvents);
    }

    private boolean shouldBackupEventsToDb(ArrayList<EventData> localEvents)
    {
        // A null list never counts as ready for backup.
        return (localEvents != null && localEvents.size() >= mBackupThreshold);
    }

    private void setCurrentPlacement(String currentPlacement) {
        // Both null and empty become the empty string, so mCurrentPlacement is never null.
        if(TextUtils.isEmpty(currentPlacement)) {
            mCurrentPlacement = "";
        }
        else {
            mCurrentPlacement = currentPlacement;
        }
    }

}
