/*
 * Drives Robolectric tests of the events managers against a local HTTP server that records each
 * POSTed body. Before each test it clears the managers' singletons, starts the server, points the
 * subclass's manager at it and opens the events database; after each test it stops both.
 * Subclasses supply the manager and its send-in-progress flag. log() feeds one event, then drives
 * the main looper until that flag clears, so assertions after it see the finished send.
 */
package com.supersonic.mediationsdk.events;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.supersonic.eventsmodule.DataBaseEventsStorage;
import com.supersonic.eventsmodule.EventData;
import com.supersonic.eventsmodule.IEventsManager;
import com.supersonic.eventsserver.EventsServer;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Shared by the events tests and the events example. */
public abstract class EventsTestSupport {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected EventsServer server;
    protected DataBaseEventsStorage database;

    /** The manager under test, pointed at the server. */
    protected abstract IEventsManager manager();

    /**
     * True while the manager's batch send has not yet finished; awaitSend polls it to know when to
     * stop.
     */
    protected abstract boolean sendInProgress();

    @Before
    public void setUp() throws Exception {
        // Cleared first so that getInstance in manager() builds a fresh manager for this test.
        resetManagers();
        server = new EventsServer();
        manager().setEventsUrl(server.getUrl(), app);
        // Tests use this handle to seed rows before start and to check which rows stay stored
        // after a send.
        database = new DataBaseEventsStorage(app, "supersonic_sdk.db", 5);
    }

    @After
    public void tearDown() {
        server.stop();
        database.close();
    }

    protected void log(int id, String key, String value) throws Exception {
        manager().log(event(id, key, value));
        awaitSend(this::sendInProgress);
    }

    /** Robolectric keeps static state between tests; a new process has no managers yet. */
    public static void resetManagers() throws Exception {
        for (Class<?> manager : new Class<?>[]{InterstitialEventsManager.class, RewardedVideoEventsManager.class}) {
            Field instance = manager.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    public static EventData event(int id, String key, String value) throws Exception {
        return new EventData(id, key == null ? new JSONObject() : new JSONObject().put(key, value));
    }

    /** Runs the main looper until the manager's send has called back. */
    public static void awaitSend(BooleanSupplier sendInProgress) throws InterruptedException {
        // Up to 500 rounds with a 20 ms sleep each, so about 10 seconds pass before the test
        // fails.
        for (int i = 0; i < 500; i++) {
            // Runs whatever has been posted to the main looper; the sleep gives background work
            // time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            if (!sendInProgress.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("send did not finish");
    }

    /** A loopback URL on which nothing listens. */
    public static String closedUrl() throws Exception {
        // Binding port 0 takes a free port, and closing it at once leaves a port nothing listens
        // on, so a post there fails to connect.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    /** The data of each event in a batch the server received. */
    public static List<JSONObject> eventData(String body) throws Exception {
        JSONArray events = new JSONObject(body).getJSONArray("events");
        List<JSONObject> data = new ArrayList<JSONObject>();
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            // Copies eventId into each data object so a test can tell which event the data came
            // from; put returns the same object.
            data.add(event.getJSONObject("data").put("eventId", event.getInt("eventId")));
        }
        return data;
    }
}
