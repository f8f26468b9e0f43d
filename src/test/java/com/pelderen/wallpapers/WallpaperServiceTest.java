/*
 * Tests the live wallpaper's engines. The first test checks that each engine reaches the native
 * side under its own id, including settings, renderer calls, offsets, touches, visibility and
 * destruction. The second checks how ids are reused after engines are destroyed. The third checks
 * that an offset with no page step is pinned to the centre and flagged. setUp resets the static
 * engine and native maps and the service's first-run flag, then builds a fresh service for each
 * test.
 */
package com.pelderen.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.pelderen.livewallpaper.Native;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {
	private WallpaperService service;

	@Before
	public void setUp() throws Exception {
		// Static state outlives a test in Robolectric's sandbox; a process starts with none.
		WallpaperService.engines.clear();
		WallpaperService.engineIds.clear();
		Native.engines.clear();
		Native.settings.clear();
		// firstTime is private and static, so it is set back to true through reflection for each
		// test to see a first start.
		Field firstTime = WallpaperService.class.getDeclaredField("firstTime");
		firstTime.setAccessible(true);
		firstTime.setBoolean(null, true);
		// create() runs the service's onCreate, as the system would before asking for engines.
		service = Robolectric.buildService(WallpaperService.class).create().get();
	}

	/**
	 * onCreate is called by hand, as a host would after attaching the engine.
	 */
	private WallpaperService.MyEngine newEngine() {
		WallpaperService.MyEngine engine = (WallpaperService.MyEngine) service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		return engine;
	}

	@Test
	public void engineReachesNativeSideUnderItsId() {
		PreferenceManager.getDefaultSharedPreferences(service).edit().putString("speed", "slow").commit();
		WallpaperService.MyEngine home = newEngine();
		WallpaperService.MyEngine preview = newEngine();
		// Ids start at 0 and follow creation order.
		assertEquals(0, home.id);
		assertEquals(1, preview.id);
		// The setting is stored before the engines exist, and it is expected in the native
		// settings once they do.
		assertEquals("slow", Native.settings.get("speed"));

		preview.renderer.onSurfaceChanged(null, 720, 1280);
		preview.renderer.onDrawFrame(null);
		// A step of 0.25 is a real page step, so 0.75 is kept as it is and the backup flag stays
		// off.
		preview.onOffsetsChanged(0.75f, 0, 0.25f, 0, 0, 0);
		preview.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		preview.onVisibilityChanged(true);
		Native.EngineState state = Native.engines.get(1);
		assertEquals(720, state.width);
		assertEquals(1, state.framesDrawn);
		assertEquals(0.75f, state.offset, 0);
		assertFalse(state.backup);
		assertEquals(MotionEvent.ACTION_DOWN, state.touchAction);
		assertEquals(20, state.touchY, 0);
		assertTrue(state.visible);
		// Engine 0 was never made visible.
		assertFalse(Native.engines.get(0).visible);

		PreferenceManager.getDefaultSharedPreferences(service).edit().putString("speed", "fast").commit();
		assertEquals("fast", Native.settings.get("speed"));

		home.onDestroy();
		assertTrue(Native.engines.get(0).destroyed);
		// Destroying engine 0 leaves engine 1's state alone.
		assertFalse(state.destroyed);
	}

	@Test
	public void newEngineTakesTheLargestFreedIdElseTheNextOne() {
		// Ids 0 to 3 are taken; destroying 0 and 2 frees them. The next engine gets 2, the largest
		// freed id, then 0, and with none freed left, 4.
		WallpaperService.MyEngine[] engines = {newEngine(), newEngine(), newEngine(), newEngine()};
		engines[0].onDestroy();
		engines[2].onDestroy();
		assertEquals(2, newEngine().id);
		assertEquals(0, newEngine().id);
		assertEquals(4, newEngine().id);
	}

	@Test
	public void offsetWithoutPageStepIsPinnedToCentreAndFlagged() {
		WallpaperService.MyEngine engine = newEngine();
		// A step of 0.0001 is treated as no page step, so the 0.9 offset becomes 0.5 with backup
		// set.
		engine.onOffsetsChanged(0.9f, 0, 0.0001f, 0, 0, 0);
		assertEquals(0.5f, Native.engines.get(0).offset, 0);
		assertTrue(Native.engines.get(0).backup);
	}
}
