package com.supersonic.mediationsdk.events;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The SDK's one background thread with a looper, for work that must not run on the main thread.
 */
public class SuperLooper {
    private static SuperLooper sInstance;
    private final Handler mHandler;

    private SuperLooper() {
        HandlerThread thread = new HandlerThread("SuperLooper");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public static synchronized SuperLooper getLooper() {
        if (sInstance == null) {
            sInstance = new SuperLooper();
        }
        return sInstance;
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
