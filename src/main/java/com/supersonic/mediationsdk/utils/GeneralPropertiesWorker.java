/*
 * Fills the GeneralProperties singleton with the OS name and version, API level, device model,
 * package name, app version and language. It then saves a copy of the properties in
 * SharedPreferences through SupersonicUtils. As a Runnable it can run on any thread, since putKey
 * and toJSON are synchronized.
 */
package com.supersonic.mediationsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.supersonic.mediationsdk.sdk.GeneralProperties;

import java.util.Locale;

/**
 * Collects facts about the device and the app into GeneralProperties and saves them, so that the
 * next start can send pending events with them.
 */
public class GeneralPropertiesWorker implements Runnable {
    private final Context mContext;

    public GeneralPropertiesWorker(Context context) {
        // Holding the application context keeps no activity alive after the worker is posted.
        mContext = context.getApplicationContext();
    }

    @Override
    public void run() {
        GeneralProperties properties = GeneralProperties.getProperties();
        properties.putKey("deviceOS", "Android");
        properties.putKey("osVersion", Build.VERSION.RELEASE);
        properties.putKey("apiLevel", Build.VERSION.SDK_INT);
        properties.putKey("deviceModel", Build.MODEL);
        properties.putKey("bundleId", mContext.getPackageName());
        // If the package info cannot be found, appVersion is not written; the other keys are still
        // set and saved.
        try {
            properties.putKey("appVersion", mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The language is read at run time, so a German default locale gives "de".
        properties.putKey("language", Locale.getDefault().getLanguage());
        // A copy is saved as text, so it does not change with later putKey calls.
        SupersonicUtils.saveGeneralProperties(mContext, properties.toJSON());
    }
}
