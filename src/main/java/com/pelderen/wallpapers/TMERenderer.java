package com.pelderen.wallpapers;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.pelderen.livewallpaper.Native;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of one wallpaper engine: the GL thread's calls and the engine's touches go to the
 * native renderer under the engine's id.
 */
public class TMERenderer implements GLSurfaceView.Renderer {
	private final int id;

	public TMERenderer(Context context, int id) {
		this.id = id;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Native.onSurfaceCreated(id);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Native.onSurfaceChanged(id, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		Native.onDrawFrame(id);
	}

	public void onTouchEvent(MotionEvent event) {
		Native.onTouchEvent(id, event.getAction(), event.getX(), event.getY());
	}

	/** The engine is gone: the native side frees what it holds for this id. */
	public void release() {
		Native.destroyEngine(id);
	}
}
