package com.supersonic.eventsmodule;

public interface IEventsSenderResultListener {
    /** Called on the main thread: true when the server took the batch. */
    void onEventsSenderResult(boolean result);
}
