package com.pelderen.glwallpaperservice;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A wallpaper service whose engines render with OpenGL ES through a GLSurfaceView that draws
 * into the engine's surface.
 */
public abstract class GLWallpaperService extends WallpaperService {

	public class GLEngine extends Engine {
		/**
		 * A GLSurfaceView that is never attached to a window: its GL thread renders into the
		 * engine's surface, and the engine's holder callbacks drive it.
		 */
		class WallpaperGLSurfaceView extends GLSurfaceView {
			WallpaperGLSurfaceView() {
				super(GLWallpaperService.this);
			}

			@Override
			public SurfaceHolder getHolder() {
				return getSurfaceHolder();
			}

			void destroy() {
				super.onDetachedFromWindow();
			}
		}

		private WallpaperGLSurfaceView glSurfaceView;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			glSurfaceView = new WallpaperGLSurfaceView();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (visible) {
				glSurfaceView.onResume();
			} else {
				glSurfaceView.onPause();
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			glSurfaceView.destroy();
		}

		public void setEGLContextClientVersion(int version) {
			glSurfaceView.setEGLContextClientVersion(version);
		}

		public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize,
				int depthSize, int stencilSize) {
			glSurfaceView.setEGLConfigChooser(redSize, greenSize, blueSize, alphaSize, depthSize,
					stencilSize);
		}

		public void setPreserveEGLContextOnPause(boolean preserveOnPause) {
			glSurfaceView.setPreserveEGLContextOnPause(preserveOnPause);
		}

		public void setRenderer(GLSurfaceView.Renderer renderer) {
			glSurfaceView.setRenderer(renderer);
		}
	}
}
