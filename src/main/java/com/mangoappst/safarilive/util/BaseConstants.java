package com.mangoappst.safarilive.util;

/**
 * App-wide constants.
 */
public interface BaseConstants {
	/** Placement id of the native ad in the settings screen. */
	public static final String FACEBOOK_NATIVE_AD_ACTIVITY = "settings_native_ad";
}
