/*
 * Checks the Helper calls under a German locale and the activity restart.
 */
package com.pelderen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;

import com.mangoappst.safarilive.util.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
	@Test
	@Config(qualifiers = "de-rDE")
	public void localizedValuesAreReadInUsEnglishAndTheLocaleIsPutBack() {
		// MainApplication.getInstance is set in onCreate, which Robolectric runs for the
		// manifest's application before the test.
		Resources resources = MainApplication.getInstance().getContext().getResources();
		// The German entry "Geschäftlich" is expected to come back as the US English "Work".
		assertEquals("Work", Helper.getEntryFor("Geschäftlich",
				android.R.array.emailAddressTypes, android.R.array.emailAddressTypes));
		// An English entry is not among the German entries, so no match gives null.
		assertNull(Helper.getEntryFor("Work", android.R.array.emailAddressTypes,
				android.R.array.emailAddressTypes));
		assertEquals("Cancel", Helper.getStringUS(android.R.string.cancel));
		// Reading German afterwards shows that the US English reads put the app's locale back.
		assertEquals("Abbrechen", resources.getString(android.R.string.cancel));
	}

	@Test
	public void restartActivityRecreatesIt() {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		Activity activity = controller.get();
		// The restart is only expected to complete once the main looper runs its queued work.
		Helper.restartActivity(activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isDestroyed());
		// The controller then holds a new activity instance, and the old one is destroyed.
		assertNotSame(activity, controller.get());
	}
}
