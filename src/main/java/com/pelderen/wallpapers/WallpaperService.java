/*
 * A GL live wallpaper service gives each engine a small integer id, kept in the static engineIds
 * list, and tracks the engines themselves in the static engines list. onCreateEngine takes the id
 * from getEmptySlot. Each engine's onCreate sets up GLES 2 rendering with a TMERenderer and
 * creates the matching native engine under that id. Touch, offset and visibility events are passed
 * to the renderer or Native along with the id. onDestroy removes the engine and its id from both
 * lists and releases the renderer.
 */
package com.pelderen.wallpapers;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.pelderen.glwallpaperservice.GLWallpaperService;
import com.pelderen.glwallpaperservice.GLWallpaperService.GLEngine;
import com.pelderen.livewallpaper.ConfigUtils;
import com.pelderen.livewallpaper.Native;
import com.pelderen.livewallpaper.Utils;

import java.util.ArrayList;

public class WallpaperService extends GLWallpaperService {
	static ArrayList<MyEngine> engines = new ArrayList<MyEngine>();
	static ArrayList<Integer> engineIds = new ArrayList<Integer>();
	
	class MyEngine extends GLEngine {
		TMERenderer renderer;
		int id;
		
		public MyEngine(int _id) {
			super();
			this.id = _id;
		}

		@Override
		public void onDestroy() {
			synchronized(engines) {
				int rmId = 0;
				for(int i = 0; i < engines.size(); i++) {
					if(engines.get(i) == this) {
						rmId = i;
						break;
					}
				}
				
				// The cast to Integer makes remove drop the id value rather than the element at
				// that index.
				engineIds.remove((Integer)engines.get(rmId).id);
				engines.remove(rmId);
			}
			
			if(renderer!=null)
			{
				renderer.release();
				renderer = null;
			}
			
			setTouchEventsEnabled(false);
			super.onDestroy();
		}
		
		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			
			// Relies on onCreate having set renderer.
			renderer.onTouchEvent(event);
		}

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			
			setEGLContextClientVersion(2);
			setEGLConfigChooser(8, 8, 8, 8, 0, 0);
			setPreserveEGLContextOnPause(true);
			renderer = new TMERenderer(getApplicationContext(), id);
			setRenderer(renderer);
			setTouchEventsEnabled(true);
			
			Native.createEngine(id);
			Utils.sendSettingsToNative(getApplicationContext());
		}
		
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep,
					yOffsetStep, xPixelOffset, yPixelOffset);
			
			boolean backup = false;
			// A step of 0.0001 or less is treated as no paging: the offset is forced to the
			// centre, 0.5, and backup passes that to native code.
			if(xOffsetStep <= 0.0001) {
				backup = true;
				xOffset = 0.5f;
			}
		
			
			Native.onOffsetsChanged(id, xOffset, backup);
		}
		
		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			Native.onVisibilityChanged(id, visible);
		}
	}
	
	/**
	 * Because this flag is static, ConfigUtils.initialize runs once per process even if the
	 * service is created again.
	 */
	private static boolean firstTime = true;
	@Override
	public void onCreate() {
		super.onCreate();
		
		if(firstTime) {
			firstTime = false;
			ConfigUtils.initialize(getApplicationContext());
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		int id = getEmptySlot();
		
		MyEngine engine = new MyEngine(id);
		synchronized(engines) {
			engines.add(engine);
		}
		return engine;
	}
	
	private int getEmptySlot() {
		// find me an empty slot!
		synchronized(engineIds) {
			int highest = 0;
			for(Integer id : engineIds) {
				highest = (highest < id) ? id : highest;
			}
			
			int slot = -1;
			// The loop keeps the last free id it finds, so the highest gap wins: ids {0,2} give 1,
			// {0,1} give 2, and an empty list gives 0.
			for(int i = 0; i <= highest; i++) {
				if(!engineIds.contains(i))
					slot = i;
			}
			
			if(slot == -1) {
				slot = highest+1;
			}
			
			// Recording the id here reserves it before the engine exists.
			engineIds.add(slot);
			return slot;
		}
	}
}
