/*
 * Configures an events manager (backup threshold, batch size, URL, on or off) and takes the events
 * it should log.
 */
package com.supersonic.eventsmodule;

import android.content.Context;

public interface IEventsManager {
    void setBackupThreshold(int backupThreshold);

    void setMaxNumberOfEvents(int maxNumberOfEvents);

    void setEventsUrl(String eventsUrl, Context context);

    void setIsEventsEnabled(boolean isEventsEnabled);

    void log(EventData event);
}
