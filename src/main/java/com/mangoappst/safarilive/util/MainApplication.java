package com.mangoappst.safarilive.util;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application, named in the manifest; gives static access to the app's context.
 */
public class MainApplication extends Application {
	private static MainApplication sInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	public static MainApplication getInstance() {
		return sInstance;
	}

	public Context getContext() {
		return getApplicationContext();
	}
}
