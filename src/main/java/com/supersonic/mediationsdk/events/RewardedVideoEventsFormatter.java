/*
 * Formats batches with "rewardedVideo" as the ad unit.
 */
package com.supersonic.mediationsdk.events;

public class RewardedVideoEventsFormatter extends BaseEventsFormatter {
    public RewardedVideoEventsFormatter() {
        super("rewardedVideo");
    }
}
