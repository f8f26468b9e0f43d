/*
 * Formats batches with "interstitial" as the ad unit.
 */
package com.supersonic.mediationsdk.events;

public class InterstitialEventsFormatter extends BaseEventsFormatter {
    public InterstitialEventsFormatter() {
        super("interstitial");
    }
}
