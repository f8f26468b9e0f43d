/*
 * Runs the live wallpaper app under Robolectric and prints what it did after each step. It finds
 * the wallpaper service declared in the manifest and builds it, creates two engines, and drives
 * their renderers and input callbacks. It then changes a setting, destroys one engine and asks for
 * a new one. Last, it renders the settings ad row and reads localized strings. Every print reads
 * the static Native.engines and Native.settings, so each step shows the state accumulated by all
 * engines so far, not only by the one just touched.
 */
package com.pelderen.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelderen.livewallpaper.Native;
import com.pelderen.livewallpaper.R;
import com.pelderen.livewallpaper.TMEBannerPreference;
import com.pelderen.utils.Helper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Start of the app under Robolectric: does the host's part (the system that binds the live
 * wallpaper and drives its engines, a settings screen) and prints what the app did.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
	/**
	 * Prints the step label, then one line for each engine state under its id, then the whole
	 * settings map.
	 */
	private static void print(String step) {
		System.out.println(step);
		for (Integer id : Native.engines.keySet()) {
			System.out.println("  engine " + id + ": " + Native.engines.get(id));
		}
		System.out.println("  settings: " + Native.settings);
	}

	/**
	 * onCreateEngine only constructs the engine; onCreate is called here as the system would call
	 * it after attaching. The cast fails if the service returns an engine of another type.
	 */
	private static WallpaperService.MyEngine createEngine(WallpaperService service) {
		Engine engine = service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		return (WallpaperService.MyEngine) engine;
	}

	@Test
	public void run() throws Exception {
		// Takes the services registered for the live wallpaper action; get(0) throws when the
		// manifest declares none.
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
				new Intent(android.service.wallpaper.WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		String serviceName = found.get(0).serviceInfo.name;
		System.out.println("Live wallpaper in the manifest: " + serviceName);
		// asSubclass checks against this package's WallpaperService, not the platform class, so a
		// declared service of another hierarchy fails here.
		WallpaperService service = Robolectric.buildService(
				Class.forName(serviceName).asSubclass(WallpaperService.class)).create().get();
		// commit writes synchronously, so the value is stored before either engine is created.
		PreferenceManager.getDefaultSharedPreferences(service).edit().putString("speed", "slow").commit();

		WallpaperService.MyEngine home = createEngine(service);
		WallpaperService.MyEngine preview = createEngine(service);
		print("Two engines created (home screen and preview):");

		// The renderer calls run in a GL thread's order: surface created, size 1080x1920, one
		// frame; null stands for the GL objects because no GL context exists here.
		for (WallpaperService.MyEngine engine : new WallpaperService.MyEngine[]{home, preview}) {
			engine.renderer.onSurfaceCreated(null, null);
			engine.renderer.onSurfaceChanged(null, 1080, 1920);
			engine.renderer.onDrawFrame(null);
		}
		print("Each renderer driven as the GL thread would (surface, size, a frame):");

		// Offset 0.25 with a step of 0.25 means five pages (0, 0.25, 0.5, 0.75, 1), so this is the
		// second page.
		home.onOffsetsChanged(0.25f, 0, 0.25f, 0, 270, 0);
		print("Page swipe on engine " + home.id + " with a step of 0.25:");
		// With no page step, WallpaperServiceTest expects the offset to be pinned to 0.5 and
		// flagged as backup.
		preview.onOffsetsChanged(0.8f, 0, 0, 0, 0, 0);
		print("Page swipe on engine " + preview.id + " with step 0:");
		// A press at x 300, y 400, with down and event time both 0.
		home.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 400, 0));
		print("Touch on engine " + home.id + ":");
		// The pair is hidden then shown, so the printed state should end visible.
		home.onVisibilityChanged(false);
		home.onVisibilityChanged(true);
		print("Engine " + home.id + " hidden and shown again:");

		PreferenceManager.getDefaultSharedPreferences(service).edit().putString("speed", "fast").commit();
		print("Setting 'speed' changed to fast:");

		home.onDestroy();
		print("Engine " + home.id + " destroyed:");
		// WallpaperServiceTest expects the largest freed id to be handed out again, here the one
		// just destroyed.
		WallpaperService.MyEngine next = createEngine(service);
		print("New engine asked for, given id " + next.id + ":");

		Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
		TMEBannerPreference row = new TMEBannerPreference(settings);
		FrameLayout list = new FrameLayout(settings);
		TextView title = row.getView(null, list).findViewById(R.id.title);
		System.out.println("Settings row before the ad loads holds an ad title: " + (title != null));
		// Running the main looper's queued tasks is what lets the ad load finish; the first print
		// shows the row as it was before that.
		shadowOf(Looper.getMainLooper()).idle();
		title = row.getView(null, list).findViewById(R.id.title);
		System.out.println("Settings row after the ad loads shows: " + title.getText());

		// Switches the configuration to German in Germany for the reads below.
		RuntimeEnvironment.setQualifiers("de-rDE");
		System.out.println("Under a German locale, cancel reads: "
				+ settings.getApplicationContext().getString(android.R.string.cancel));
		System.out.println("  Helper.getStringUS(cancel): " + Helper.getStringUS(android.R.string.cancel));
		System.out.println("  Helper.getEntryFor(\"Geschäftlich\"): " + Helper.getEntryFor("Geschäftlich",
				android.R.array.emailAddressTypes, android.R.array.emailAddressTypes));
		// Read again after the Helper calls, to show whether the locale they used was put back.
		System.out.println("  and cancel reads afterwards: "
				+ settings.getApplicationContext().getString(android.R.string.cancel));
	}
}
