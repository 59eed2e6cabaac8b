/*
 * Writes the wallpaper's shared preferences as the settings screen would. It checks that lights,
 * fog, scroll speed and the day or night art follow, that a hidden wallpaper stops updating and
 * holds settings back until shown, that the sun or moon reacts to a touch, and that removeSprite
 * detaches in two steps. Percent settings map to fractions, so lights 40 gives alpha 0.4.
 */
package com.brivavik.winterlandscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Touching the sun or moon, the settings, automatic day and night, pause and resume, and removeSprite. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class SettingsTest {
	@Test
	public void changedSettingsApplyAtOnce() {
		Wallpaper wallpaper = new Wallpaper();
		wallpaper.settings().putInt("livewallpaper_lights", 40).putInt("livewallpaper_blinkspeed", 4)
				.putInt("livewallpaper_fog_density", 20).putInt("livewallpaper_fog_speed", 100)
				.putInt("livewallpaper_scroll_speed", 100).putString("livewallpaper_mood", "day").commit();
		for (AnimatedSprite lights : wallpaper.lights()) {
			assertEquals(0.4f, lights.getAlpha(), 0f);
			// Blink speed 4 is expected to stop the lights' animation, and speed 5 runs it again
			// further down.
			assertFalse(lights.isAnimationRunning());
		}
		Sprite fog = wallpaper.get("mForeground");
		assertEquals(0.2f, fog.getAlpha(), 0f);
		// Fog speed 100 gives 10 per second, twice the 5 that a fog speed of 0.5 gives in the
		// scroll test.
		assertEquals(10f, (float) ReflectionHelpers.getField(
				wallpaper.get("autoParallaxForegroundFogOverlay"), "mParallaxChangePerSecond"), 0f);
		wallpaper.assertArt("_day");
		// Full scroll speed makes the divisor 2.0: 200 px of swipe pan 100.
		wallpaper.swipe(100, 300, 400);
		assertEquals(100, (int) wallpaper.get("mDestinationX"));

		wallpaper.settings().putInt("livewallpaper_blinkspeed", 5).putString("livewallpaper_mood", "night").commit();
		for (AnimatedSprite lights : wallpaper.lights()) {
			assertTrue(lights.isAnimationRunning());
		}
		// The night art has no suffix on its file names.
		wallpaper.assertArt("");
		wallpaper.settings().putString("livewallpaper_mood", "day").commit();
		// Passing through day first makes the check meaningful: dusk is expected to load the same
		// art as night.
		wallpaper.settings().putString("livewallpaper_mood", "dusk").commit();
		wallpaper.assertArt("");
	}

	@Test
	public void automaticDayAndNightFollowsTheHour() {
		Wallpaper wallpaper = new Wallpaper();
		boolean day = isDayHour();
		// The mood chosen is the opposite of what the hour calls for, so only the automatic switch
		// can bring in the matching art.
		wallpaper.settings().putString("livewallpaper_mood", day ? "night" : "day").commit();
		wallpaper.settings().putBoolean("livewallpaper_automatic_day_night", true).commit();
		// The 7.1 s of frames are expected to include a check of the hour.
		wallpaper.frames(7.1);
		wallpaper.assertArt(day ? "_day" : "");
		wallpaper.settings().putString("livewallpaper_mood", day ? "night" : "day").commit();
		// While automatic is on, a chosen mood does not override the art.
		wallpaper.assertArt(day ? "_day" : "");
	}

	@Test
	public void hiddenTheEngineStopsAndSettingsWait() {
		Wallpaper wallpaper = new Wallpaper();
		AnimatedSprite tree = wallpaper.get("christmastreeLeft");
		AnimatedSprite lights = wallpaper.get("lightsHut");
		wallpaper.engine.onVisibilityChanged(false);
		float rotation = tree.getRotation();
		wallpaper.frames(1);
		// While hidden, the engine is expected to stop ticking, so a second of looper time leaves
		// the tree's swing unchanged.
		assertEquals(rotation, tree.getRotation(), 0f);
		wallpaper.settings().putInt("livewallpaper_lights", 30).commit();
		// A setting changed while hidden waits, so the lights keep their default alpha of 1.
		assertEquals(1f, lights.getAlpha(), 0f);

		wallpaper.engine.onVisibilityChanged(true);
		// Showing the wallpaper applies the waiting setting at once.
		assertEquals(0.3f, lights.getAlpha(), 0f);
		wallpaper.frames(1);
		assertNotEquals(rotation, tree.getRotation(), 0f);
		wallpaper.settings().putInt("livewallpaper_lights", 60).commit();
		assertEquals(0.6f, lights.getAlpha(), 0f);
	}

	@Test
	public void touchingTheMoonTurnsItsFaceUntilTheTimer() {
		Wallpaper wallpaper = new Wallpaper();
		AnimatedSprite moon = wallpaper.get("sunMoon");
		wallpaper.tap(100, 500);
		// A tap away from the moon leaves it on its first face.
		assertEquals(0, moon.getCurrentTileIndex());
		// The moon is 128 units wide at 203, 6; 0.64 units make a pixel.
		wallpaper.tap((203 + 64) / 0.64f, (6 + 64) / 0.64f);
		// (203 + 64) / 0.64 ≈ 417.2 px and (6 + 64) / 0.64 ≈ 109.4 px hit the moon's centre.
		assertEquals(1, moon.getCurrentTileIndex());
		wallpaper.frames(7.1);
		// After 7.1 s the face is expected to have turned back.
		assertEquals(0, moon.getCurrentTileIndex());
	}

	@Test
	public void removeSpriteDropsTheEntryAtOnceAndTheSpriteOnTheNextFrame() {
		Wallpaper wallpaper = new Wallpaper();
		AnimatedSprite hut = wallpaper.get("hut");
		List<AnimatedSprite> sprites = new ArrayList<AnimatedSprite>();
		sprites.add(hut);
		Iterator<AnimatedSprite> iterator = sprites.iterator();
		// The iterator must already have returned the hut before removeSprite can remove it from
		// the list.
		iterator.next();
		Scene scene = wallpaper.get("mScene");
		int children = scene.getChildCount();
		wallpaper.service.removeSprite(hut, iterator);
		assertTrue(sprites.isEmpty());
		// The scene still holds the hut right after the call. The detach waits for a tick, and
		// 0.05 s of looper time lets several 16 ms ticks run.
		assertEquals(children, scene.getChildCount());
		wallpaper.frames(0.05);
		assertEquals(children - 1, scene.getChildCount());
	}

	private static boolean isDayHour() {
		// Date.getHours uses the default time zone. Hours 7 to 19 count as day, which is what the
		// test expects the wallpaper to follow.
		int hours = new Date().getHours();
		return hours > 6 && hours < 20;
	}
}
