/*
 * Checks that the settings ad row gains exactly one child once the main looper's queued work runs,
 * and that the child's title shows the test ad for the settings placement. A second getView must
 * return the same row without adding a second ad.
 */
package com.pelderen.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TMEBannerPreferenceTest {
	@Test
	public void rowShowsOneLoadedAdAndKeepsItsHolder() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TMEBannerPreference preference = new TMEBannerPreference(activity);
		FrameLayout list = new FrameLayout(activity);

		LinearLayout row = (LinearLayout) preference.getView(null, list);
		// Counting first keeps the check independent of however many children the row's layout
		// starts with.
		int childrenBeforeLoad = row.getChildCount();
		// Running the queued main-thread tasks is what lets the ad load complete.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(childrenBeforeLoad + 1, row.getChildCount());
		View ad = row.getChildAt(childrenBeforeLoad);
		assertEquals("Test ad for settings_native_ad",
				((TextView) ad.findViewById(R.id.title)).getText().toString());

		// The same row instance comes back, and running the looper again must not append another
		// ad.
		assertSame(row, preference.getView(null, list));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(childrenBeforeLoad + 1, row.getChildCount());
	}
}
