/*
 * Starts LiveWallpaperTemplate through Robolectric, then creates and shows its wallpaper engine.
 * It gives tests access to private fields by name, the shared preferences, the loaded art,
 * simulated touches and the passing of time. Time passes only when a test calls frames, which runs
 * the engine's ticks posted to the main looper.
 */
package com.brivavik.winterlandscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.time.Duration;

import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The wallpaper as Android runs it: the service created, its wallpaper engine made visible. */
class Wallpaper {
	final LiveWallpaperTemplate service = Robolectric.setupService(LiveWallpaperTemplate.class);
	final WallpaperService.Engine engine = service.onCreateEngine();

	Wallpaper() {
		// Creating and then showing the engine follows the order Android uses; tests may hide it
		// again with onVisibilityChanged(false).
		engine.onCreate(null);
		engine.onVisibilityChanged(true);
	}

	<T> T get(String field) {
		// The generic return lets callers assign the field to their own type without a cast; a
		// wrong type fails there with a ClassCastException.
		return ReflectionHelpers.getField(service, field);
	}

	ParticleSystem particles(String field) {
		// The named field holds a snow or glitter object, whose particle system is read from its
		// own private field.
		return ReflectionHelpers.getField(get(field), "mParticleSystem");
	}

	AnimatedSprite[] lights() {
		return new AnimatedSprite[] { get("christmastreeLightsLeft"), get("christmastreeLightsMiddleLeft"),
				get("christmastreeLightsMiddleRight"), get("christmastreeLightsRightLeft"),
				get("christmastreeLightsRightRight"), get("lightsHut") };
	}

	/** Writes the settings as a settings screen would. */
	SharedPreferences.Editor settings() {
		// This is the same preferences file and mode the service reads; callers must commit for
		// the change to be seen.
		return service.getSharedPreferences(LiveWallpaperTemplate.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
	}

	/** The atlases hold the art of the mood whose file names end in suffix, and it is loaded. */
	void assertArt(String suffix) {
		// Each row names an atlas field, a file base name, and the y at which that file sits in
		// the atlas, read at x 0; three of the rows share one atlas.
		String[][] places = { { "mBitmapTextureAtlasTree", "Tree", "0" }, { "mBitmapTextureAtlasHutLights", "Hut", "128" },
				{ "mAutoParallaxBackgroundTextureL1_L3_L4", "Level_01_Sky", "0" },
				{ "mAutoParallaxBackgroundTextureL2Mountains", "Level_02_Mountains", "0" },
				{ "mAutoParallaxBackgroundTextureL1_L3_L4", "Level_03_Ground", "260" },
				{ "mAutoParallaxBackgroundTextureL1_L3_L4", "Level_04_Front", "520" } };
		for (String[] place : places) {
			BitmapTextureAtlas atlas = get(place[0]);
			assertEquals("gfx/" + place[1] + suffix + ".png", atlas.getSource(0, Integer.parseInt(place[2])));
			// False means the atlas has no upload pending, so the art was loaded.
			assertFalse(atlas.isUpdateOnHardwareNeeded());
		}
		// An empty suffix means the night art, which shows the moon.
		assertEquals(suffix.isEmpty() ? "gfx/Moon.png" : "gfx/Sun.png",
				((BitmapTextureAtlas) get("mBitmapTextureAtlasSunMoon")).getSource(0, 0));
	}

	void frames(double seconds) {
		// Advances Robolectric's clock and runs every task that falls due meanwhile, so one second
		// runs about 62 of the engine's 16 ms ticks; the conversion truncates to whole
		// milliseconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** A finger put down at fromX, y and moved in ten steps to toX, in screen pixels. */
	void swipe(float fromX, float toX, float y) {
		// The events are stamped from the current uptime so that they line up with the engine's
		// clock.
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, fromX, y);
		for (int step = 1; step <= 10; step++) {
			// Ten moves 10 ms apart, each a tenth of the way, so a swipe from 100 to 250 moves 15
			// px a step.
			touch(down + step * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10, y);
		}
		// The finger lifts 110 ms after going down, at toX.
		touch(down + 110, MotionEvent.ACTION_UP, toX, y);
	}

	void tap(float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x, y);
		touch(down + 50, MotionEvent.ACTION_UP, x, y);
	}

	private void touch(long downTime, int action, float x, float y) {
		// The event time is 10 ms after the given down time, and recycle returns the event to
		// Android's pool once the engine has handled it.
		MotionEvent event = MotionEvent.obtain(downTime, downTime + 10, action, x, y, 0);
		engine.onTouchEvent(event);
		event.recycle();
	}
}
