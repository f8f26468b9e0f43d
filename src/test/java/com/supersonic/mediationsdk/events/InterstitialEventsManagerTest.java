/*
 * Tests the interstitial events manager against the local server. Each test logs events through
 * log(), which waits out any send. It then checks the posted bodies, the database rows under "IS"
 * and the manager's counters.
 */
package com.supersonic.mediationsdk.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialEventsManagerTest extends EventsTestSupport {
    @Override
    protected InterstitialEventsManager manager() {
        return InterstitialEventsManager.getInstance();
    }

    @Override
    protected boolean sendInProgress() {
        return manager().mEventsSendInProgress;
    }

    @Test
    public void sessionIsSentWithPlacementAndDepthThatRisesAfterMediationEvent() throws Exception {
        manager().start(app);
        log(23, "placement", "Home");
        log(3, null, null);
        log(26, "provider", "Network");
        // Nothing is posted yet: events 23, 3 and 26 with a non-mediation provider stay buffered.
        assertEquals(0, server.bodies.size());
        // Event 26 with provider Mediation causes the first post: all four events so far, each
        // stamped with depth 1 and placement Home.
        log(26, "provider", "Mediation");
        // Event 14 is posted by itself, with the depth now 2 and the placement still Home.
        log(14, null, null);

        assertEquals(2, server.bodies.size());
        List<JSONObject> first = eventData(server.bodies.get(0));
        assertEquals(4, first.size());
        for (JSONObject data : first) {
            assertEquals(1, data.getInt("sessionDepth"));
            assertEquals("Home", data.getString("placement"));
        }
        JSONObject last = eventData(server.bodies.get(1)).get(0);
        assertEquals(2, last.getInt("sessionDepth"));
        assertEquals("Home", last.getString("placement"));
        assertEquals(0, database.loadEvents("IS").size());
    }

    @Test
    public void startSendsRowsLeftInTheDatabase() throws Exception {
        // A row saved under "IS" before start is posted by start itself and then removed.
        database.saveEvents(Arrays.asList(event(3, "placement", "Left")), "IS");
        manager().start(app);
        awaitSend(this::sendInProgress);

        assertEquals(1, server.bodies.size());
        assertEquals("Left", eventData(server.bodies.get(0)).get(0).getString("placement"));
        assertEquals(0, database.loadEvents("IS").size());
    }

    @Test
    public void failedBatchIsSavedAndGoesOutWithTheNext() throws Exception {
        manager().start(app);
        // With the URL from closedUrl the post of event 14 fails, and the interstitial manager
        // stores that batch as one database row.
        manager().setEventsUrl(closedUrl(), app);
        log(14, null, null);
        assertEquals(1, database.loadEvents("IS").size());

        manager().setEventsUrl(server.getUrl(), app);
        // The next post still reaches the server, so this empty URL does not replace the server's.
        manager().setEventsUrl("", app);
        log(14, null, null);
        // That post holds two events: the stored one and the new event 14.
        assertEquals(2, eventData(server.bodies.get(0)).size());
        assertEquals(0, database.loadEvents("IS").size());
    }

    @Test
    public void backupThresholdAndMaxCountIgnoreValuesOfZero() throws Exception {
        manager().start(app);
        // Zero for the threshold and -1 for the maximum are ignored, so the threshold stays 3 and
        // the maximum stays 4.
        manager().setBackupThreshold(3);
        manager().setBackupThreshold(0);
        manager().setMaxNumberOfEvents(4);
        manager().setMaxNumberOfEvents(-1);
        log(3, null, null);
        log(3, null, null);
        // Two events are below the threshold of 3, so nothing is stored yet.
        assertEquals(0, database.loadEvents("IS").size());
        log(3, null, null);
        // The third event reaches the threshold, and all three buffered events are stored.
        assertEquals(3, database.loadEvents("IS").size());
        // The fourth reaches the maximum of 4, so the four events go out in one batch and
        // mTotalEvents drops back to 0.
        log(3, null, null);

        assertEquals(4, eventData(server.bodies.get(0)).size());
        assertEquals(0, manager().mTotalEvents);
    }

    @Test
    public void disabledManagerDropsEvents() throws Exception {
        manager().start(app);
        // While disabled, even event 14, which otherwise posts at once, is dropped.
        manager().setIsEventsEnabled(false);
        log(3, null, null);
        log(14, null, null);
        assertEquals(0, server.bodies.size());

        manager().setIsEventsEnabled(true);
        // After re-enabling, only this new event is posted, so the events logged while disabled
        // were not kept.
        log(14, null, null);
        assertEquals(1, eventData(server.bodies.get(0)).size());
        assertFalse(manager().mEventsSendInProgress);
    }
}
