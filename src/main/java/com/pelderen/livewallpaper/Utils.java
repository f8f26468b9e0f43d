package com.pelderen.livewallpaper;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Map;

public class Utils {
	/**
	 * Sends every entry of the app's default SharedPreferences to the native renderer.
	 */
	public static void sendSettingsToNative(Context context) {
		Map<String, ?> settings = PreferenceManager.getDefaultSharedPreferences(context).getAll();
		for (Map.Entry<String, ?> setting : settings.entrySet()) {
			Native.setSetting(setting.getKey(), String.valueOf(setting.getValue()));
		}
	}
}
