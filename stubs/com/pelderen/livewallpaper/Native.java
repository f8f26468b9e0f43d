/*
 * STAND-IN for the JNI face of the app's native renderer library (C++), which this project does
 * not have and does not rebuild. It draws nothing: it keeps, per engine id, what it was last told,
 * and the settings, so that a run can read them, and logs each call under Constants.TMETAG.
 */
package com.pelderen.livewallpaper;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Native {
	/** What the stand-in was last told about one engine. */
	public static class EngineState {
		public int width, height, framesDrawn;
		public float offset;
		public boolean backup, visible, destroyed;
		public int touchAction = -1;
		public float touchX, touchY;

		@Override
		public String toString() {
			return "size=" + width + "x" + height + " frames=" + framesDrawn + " offset=" + offset
					+ " backup=" + backup + " visible=" + visible + " touch=" + touchAction + "@"
					+ touchX + "," + touchY + " destroyed=" + destroyed;
		}
	}

	public static final Map<Integer, EngineState> engines = new TreeMap<Integer, EngineState>();
	public static final Map<String, String> settings = new TreeMap<String, String>();

	private static EngineState engine(int id, String call) {
		Log.d(Constants.TMETAG, "native " + call + " id=" + id);
		EngineState state = engines.get(id);
		if (state == null) {
			state = new EngineState();
			engines.put(id, state);
		}
		return state;
	}

	public static synchronized void createEngine(int id) {
		engines.put(id, new EngineState());
		engine(id, "createEngine");
	}

	public static synchronized void onOffsetsChanged(int id, float xOffset, boolean backup) {
		EngineState state = engine(id, "onOffsetsChanged " + xOffset + " " + backup);
		state.offset = xOffset;
		state.backup = backup;
	}

	public static synchronized void onVisibilityChanged(int id, boolean visible) {
		engine(id, "onVisibilityChanged " + visible).visible = visible;
	}

	public static synchronized void onSurfaceCreated(int id) {
		engine(id, "onSurfaceCreated");
	}

	public static synchronized void onSurfaceChanged(int id, int width, int height) {
		EngineState state = engine(id, "onSurfaceChanged " + width + "x" + height);
		state.width = width;
		state.height = height;
	}

	public static synchronized void onDrawFrame(int id) {
		engine(id, "onDrawFrame").framesDrawn++;
	}

	public static synchronized void onTouchEvent(int id, int action, float x, float y) {
		EngineState state = engine(id, "onTouchEvent " + action + " " + x + "," + y);
		state.touchAction = action;
		state.touchX = x;
		state.touchY = y;
	}

	public static synchronized void destroyEngine(int id) {
		engine(id, "destroyEngine").destroyed = true;
	}

	public static synchronized void setSetting(String key, String value) {
		Log.d(Constants.TMETAG, "native setSetting " + key + "=" + value);
		settings.put(key, value);
	}
}
