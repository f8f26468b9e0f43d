/*
 * Runs both events managers against a local EventsServer. Each manager gets the server's URL and
 * is started, then logs a three-event session. The example waits for that send and prints the
 * batches received. Then it points the interstitial manager at a closed port, so one send fails.
 * It restores the URL and logs again, and the next batch is expected to carry the failed event as
 * well. Each print clears server.bodies, so every step shows only the batches its own events
 * produced.
 */
package com.supersonic.mediationsdk.events;

import static com.supersonic.mediationsdk.events.EventsTestSupport.awaitSend;
import static com.supersonic.mediationsdk.events.EventsTestSupport.closedUrl;
import static com.supersonic.mediationsdk.events.EventsTestSupport.event;

import android.app.Application;

import com.supersonic.eventsserver.EventsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Start of the events code under Robolectric: both managers send a short session to the
 * events-server stand-in, then a send fails and its events go out with the next batch.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsExample {
	/**
	 * Clearing after printing keeps each step's output to the batches it caused.
	 */
	private static void printReceived(EventsServer server, String step) {
		System.out.println(step + ": the server has received " + server.bodies.size() + " batch(es)");
		for (String body : server.bodies) {
			System.out.println("  " + body);
		}
		server.bodies.clear();
	}

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		EventsServer server = new EventsServer();
		// Both managers are singletons, so the calls below act on the same instances the SDK would
		// use.
		InterstitialEventsManager interstitial = InterstitialEventsManager.getInstance();
		RewardedVideoEventsManager rewarded = RewardedVideoEventsManager.getInstance();
		interstitial.setEventsUrl(server.getUrl(), app);
		rewarded.setEventsUrl(server.getUrl(), app);
		interstitial.start(app);
		rewarded.start(app);

		interstitial.log(event(23, "placement", "MainMenu"));
		interstitial.log(event(3, "provider", "SomeNetwork"));
		interstitial.log(event(26, "provider", "Mediation"));
		// awaitSend is given the manager's send-in-progress flag, so the print only happens once
		// the batch has gone out or failed.
		awaitSend(() -> interstitial.mEventsSendInProgress);
		printReceived(server, "Interstitial session (placement event 23, a show, mediation event 26)");

		rewarded.log(event(2, "placement", "ExtraLife"));
		rewarded.log(event(5, "provider", "SomeNetwork"));
		rewarded.log(event(6, "provider", "Mediation"));
		awaitSend(() -> rewarded.mEventsSendInProgress);
		printReceived(server, "Rewarded-video session (placement event 2, a show, mediation event 6)");

		// A connection to the closed URL fails, so EventsSender reports false for this send.
		interstitial.setEventsUrl(closedUrl(), app);
		interstitial.log(event(14, "provider", "SomeNetwork"));
		awaitSend(() -> interstitial.mEventsSendInProgress);
		printReceived(server, "Interstitial event 14 sent to a closed port");

		interstitial.setEventsUrl(server.getUrl(), app);
		interstitial.log(event(14, "provider", "OtherNetwork"));
		awaitSend(() -> interstitial.mEventsSendInProgress);
		printReceived(server, "Next event 14 with the server back (the failed event goes out too)");
		server.stop();
	}
}
