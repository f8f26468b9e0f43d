/*
 * Tests the rewarded-video events manager in the same way as the interstitial one, using its own
 * event ids and the "RV" database rows. The results differ where a failed batch stays in memory
 * instead of going to the database. Another test covers events that arrive while a send is still
 * running.
 */
package com.supersonic.mediationsdk.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoEventsManagerTest extends EventsTestSupport {
    @Override
    protected RewardedVideoEventsManager manager() {
        return RewardedVideoEventsManager.getInstance();
    }

    @Override
    protected boolean sendInProgress() {
        return manager().mEventsSendInProgress;
    }

    @Test
    public void sessionIsSentWithPlacementAndDepthThatRisesAfterMediationEvent() throws Exception {
        manager().start(app);
        log(2, "placement", "Home");
        log(6, "provider", "Network");
        // Event 2 sets the placement, and event 6 with a non-mediation provider posts nothing.
        assertEquals(0, server.bodies.size());
        // Event 6 with provider Mediation posts the three buffered events, all at depth 1 with
        // placement Home.
        log(6, "provider", "Mediation");
        // An empty placement here means the later post's event 14 has no placement field.
        log(10, "placement", "");
        log(14, null, null);

        assertEquals(2, server.bodies.size());
        List<JSONObject> first = eventData(server.bodies.get(0));
        assertEquals(3, first.size());
        for (JSONObject data : first) {
            assertEquals(1, data.getInt("sessionDepth"));
            assertEquals("Home", data.getString("placement"));
        }
        JSONObject last = eventData(server.bodies.get(1)).get(0);
        assertEquals(14, last.getInt("eventId"));
        // The depth rose from 1 to 2 after the mediation event.
        assertEquals(2, last.getInt("sessionDepth"));
        assertFalse(last.has("placement"));
        assertEquals(0, manager().mTotalEvents);
    }

    @Test
    public void startSendsRowsLeftInTheDatabase() throws Exception {
        // A row saved under "RV" before start is posted by start and removed.
        database.saveEvents(Arrays.asList(event(5, "placement", "Left")), "RV");
        manager().start(app);
        awaitSend(this::sendInProgress);

        assertEquals(1, server.bodies.size());
        assertEquals("Left", eventData(server.bodies.get(0)).get(0).getString("placement"));
        assertEquals(0, database.loadEvents("RV").size());
    }

    @Test
    public void failedBatchStaysBufferedForTheNext() throws Exception {
        manager().start(app);
        manager().setEventsUrl(closedUrl(), app);
        log(14, null, null);
        // Unlike the interstitial manager, this manager does not write the failed batch to the
        // database.
        assertEquals(0, database.loadEvents("RV").size());

        manager().setEventsUrl(server.getUrl(), app);
        log(14, null, null);
        assertEquals(2, eventData(server.bodies.get(0)).size());
        // The next post carried both events, and the in-memory buffer mLocalEvents is empty
        // afterwards.
        assertEquals(0, manager().mLocalEvents.size());
    }

    @Test
    public void eventsLoggedDuringASendGoOutOnceWithTheNext() throws Exception {
        manager().start(app);
        // These calls are logged without waiting: event 14 "a" starts a send at once, and "b" and
        // "c" arrive while that send runs.
        manager().log(event(14, "n", "a"));
        manager().log(event(5, "n", "b"));
        manager().log(event(14, "n", "c"));
        awaitSend(this::sendInProgress);
        log(14, "n", "d");

        // The first post holds only "a".
        assertEquals(1, eventData(server.bodies.get(0)).size());
        List<String> next = new ArrayList<String>();
        for (JSONObject data : eventData(server.bodies.get(1))) {
            next.add(data.getString("n"));
        }
        // Sorting checks the second batch's contents without relying on their order: "b", "c" and
        // "d" each appear once, none duplicated or lost.
        Collections.sort(next);
        assertEquals(Arrays.asList("b", "c", "d"), next);
    }
}
