package com.pelderen.livewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ConfigUtils {
	/**
	 * Held here because SharedPreferences keeps its listeners only weakly.
	 */
	private static SharedPreferences.OnSharedPreferenceChangeListener sListener;

	/**
	 * Called once per process: from then on a changed setting reaches the running engines.
	 */
	public static void initialize(final Context context) {
		sListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
				Utils.sendSettingsToNative(context);
			}
		};
		PreferenceManager.getDefaultSharedPreferences(context)
				.registerOnSharedPreferenceChangeListener(sListener);
	}
}
