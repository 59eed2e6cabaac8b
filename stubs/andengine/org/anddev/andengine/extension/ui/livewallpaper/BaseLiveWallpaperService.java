/* Stand-in for AndEngine GLES1 (no registry serves it): written from this project's callers, no GL rendering. */
package org.anddev.andengine.extension.ui.livewallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * A live wallpaper run by an AndEngine engine. onCreate loads the engine, its resources and its
 * scene. The wallpaper engine resumes the game when it becomes visible and pauses it when hidden,
 * hands every touch to onTouchEvent and to the scene (in camera units), a scroll to
 * mScrollDetectorListener and a tap to onTap.
 */
public abstract class BaseLiveWallpaperService extends WallpaperService {
	public interface IScrollDetectorListener {
		void onScroll(MotionEvent pEvent, float pDistanceX, float pDistanceY);
	}

	protected IScrollDetectorListener mScrollDetectorListener;
	private org.anddev.andengine.engine.Engine mEngine;

	public abstract org.anddev.andengine.engine.Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public abstract void onLoadComplete();

	public abstract void onUnloadResources();

	public abstract void onPauseGame();

	public abstract void onResumeGame();

	public org.anddev.andengine.engine.Engine getEngine() {
		return this.mEngine;
	}

	/** Every touch on the wallpaper, in screen pixels. */
	public void onTouchEvent(final MotionEvent pEvent) {
	}

	/** A tap, in screen pixels. */
	protected void onTap(final int pX, final int pY) {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.mEngine = this.onLoadEngine();
		this.onLoadResources();
		this.mEngine.setScene(this.onLoadScene());
		this.onLoadComplete();
	}

	@Override
	public void onDestroy() {
		this.mEngine.stop();
		this.onUnloadResources();
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		return new LiveWallpaperEngine();
	}

	/**
	 * This engine never draws anything; in AndEngine it is an OpenGL wallpaper engine that renders
	 * the scene every frame.
	 */
	protected class LiveWallpaperEngine extends Engine {
		private final GestureDetector mGestureDetector = new GestureDetector(BaseLiveWallpaperService.this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onScroll(final MotionEvent pDown, final MotionEvent pEvent, final float pDistanceX,
							final float pDistanceY) {
						if (BaseLiveWallpaperService.this.mScrollDetectorListener != null) {
							BaseLiveWallpaperService.this.mScrollDetectorListener.onScroll(pEvent, pDistanceX, pDistanceY);
						}
						return true;
					}

					@Override
					public boolean onSingleTapUp(final MotionEvent pEvent) {
						BaseLiveWallpaperService.this.onTap((int) pEvent.getX(), (int) pEvent.getY());
						return true;
					}
				});

		@Override
		public void onCreate(final SurfaceHolder pSurfaceHolder) {
			super.onCreate(pSurfaceHolder);
			this.setTouchEventsEnabled(true);
		}

		@Override
		public void onVisibilityChanged(final boolean pVisible) {
			if (pVisible) {
				BaseLiveWallpaperService.this.onResumeGame();
			} else {
				BaseLiveWallpaperService.this.onPauseGame();
			}
		}

		@Override
		public void onTouchEvent(final MotionEvent pEvent) {
			BaseLiveWallpaperService.this.onTouchEvent(pEvent);
			final Scene scene = BaseLiveWallpaperService.this.mEngine.getScene();
			if (scene != null) {
				final Display display = ((WindowManager) BaseLiveWallpaperService.this.getSystemService(WINDOW_SERVICE))
						.getDefaultDisplay();
				final Camera camera = BaseLiveWallpaperService.this.mEngine.getCamera();
				scene.onSceneTouchEvent(new TouchEvent(
						camera.getMinX() + pEvent.getX() * camera.getWidth() / display.getWidth(),
						camera.getMinY() + pEvent.getY() * camera.getHeight() / display.getHeight(), pEvent));
			}
			this.mGestureDetector.onTouchEvent(pEvent);
		}
	}
}
