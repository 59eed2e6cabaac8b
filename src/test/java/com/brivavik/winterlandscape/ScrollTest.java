/*
 * Drives the wallpaper with simulated swipes and a turn of the display, then reads private fields
 * by reflection to check how far each layer, sprite and particle system moved. A parallax value v
 * shifts each thing by its factor times v: 1 for the sun or moon, 2.2 for the hut, the snow, the
 * glitter and the first foreground shape, and 3.4 for the second shape.
 */
package com.brivavik.winterlandscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import com.brivavik.camera.ScaleableCamera;

import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Swipes panning the scene, a turn of the display, and the fog's drift. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ScrollTest {
	@Test
	public void swipesPanTheSceneWithinItsBounds() {
		Wallpaper wallpaper = new Wallpaper();
		wallpaper.frames(3);
		ParticleSystem snow = wallpaper.particles("mSnow");
		Entity flake = snow.getChild(0);
		// Recorded before the swipes so that the flake's shift can be measured.
		float flakeX = flake.getX();
		Sprite hut = wallpaper.get("hut");

		// Each swipe moves the finger 150 px to the right; the default divisor is 3.0.
		wallpaper.swipe(100, 250, 400);
		wallpaper.swipe(100, 250, 400);
		// Two swipes of 150 px each add 150 / 3 = 50.
		assertEquals(100, (int) wallpaper.get("mDestinationX"));
		// 100 px times 0.64 is 64 units, negated because a pan to the right moves the layers left;
		// the test expects the whole number that the cast gives.
		float offset = (int) (-100 * 0.64f);
		for (String layers : new String[] { "parallaxBackground", "parallaxForeground", "autoParallaxForegroundFogOverlay" }) {
			assertEquals(offset, (float) ReflectionHelpers.getField(wallpaper.get(layers), "mParallaxValue"), 0f);
		}
		// At factor 2.2 the hut moves 2.2 × -64 = -140.8, which puts it at 89.2.
		assertEquals(230 + 2.2f * offset, hut.getX(), 0.01f);
		assertEquals(203 + offset, ((Sprite) wallpaper.get("sunMoon")).getX(), 0.01f);
		// The snow shifts all live flakes by the change in position, so this flake moved the same
		// -140.8.
		assertEquals(flakeX + 2.2f * offset, flake.getX(), 0.01f);
		assertEquals(2.2f * offset, wallpaper.particles("mGlitter").getX(), 0.01f);

		wallpaper.frames(0.1);
		// The foreground shapes are placed only on the next update, hence the frame. Both -140.8
		// and 3.4 × -64 = -217.6 already lie within (-width, 0], so no wrap applies.
		assertEquals(2.2f * offset, layerShape("parallaxForeground", wallpaper, 0).getX(), 0.01f);
		assertEquals(3.4f * offset, layerShape("parallaxForeground", wallpaper, 1).getX(), 0.01f);

		wallpaper.swipe(0, 3000, 400);
		// A long swipe stops at the upper bound. This matches the landscape rule below: a scene
		// 960 px wide per 480 px high is 1600 px wide at 800 px high, and (1600 - 480) / 2 = 560.
		assertEquals(560, (int) wallpaper.get("mDestinationX"));
		wallpaper.swipe(3000, 0, 400);
		assertEquals(0, (int) wallpaper.get("mDestinationX"));
		// Back at 0, the hut returns to its start.
		assertEquals(230, hut.getX(), 0.01f);
	}

	@Test
	public void fogDriftsAtItsSpeed() {
		Wallpaper wallpaper = new Wallpaper();
		wallpaper.frames(1);
		Sprite fog = layerShape("autoParallaxForegroundFogOverlay", wallpaper, 0);
		float x = fog.getX();
		// One second lets the drift get going. Four more seconds add 4 × 12.5 = 50 units, and the
		// expected value subtracts the width before taking the remainder, so it lands in (-width,
		// 0] as ParallaxForeground does.
		wallpaper.frames(4);
		// Fog speed 0.5 drifts the value by 5 a second, which the fog's factor 2.5 turns into 12.5 units.
		assertEquals((x + 4 * 12.5f - fog.getWidth()) % fog.getWidth(), fog.getX(), 0.5f);
	}

	@Test
	public void turningTheDisplayResizesTheCameraAndTheSnow() {
		Wallpaper wallpaper = new Wallpaper();
		wallpaper.frames(3);
		RuntimeEnvironment.setQualifiers("w800dp-h480dp-land");
		Configuration configuration = wallpaper.service.getResources().getConfiguration();
		// Changing Robolectric's qualifiers and passing the new configuration mimics a turn of the
		// display.
		wallpaper.service.onConfigurationChanged(configuration);
		ScaleableCamera camera = wallpaper.get("mCamera");
		// The height stays 512 units and the width follows the aspect ratio: 800 × 512 / 480 ≈
		// 853.3.
		assertEquals(800 * 512 / 480f, camera.getWidth(), 0.01f);
		assertEquals(512f, camera.getHeight(), 0f);
		// The scene is 960 px wide at 480 px high, 80 px on each side beyond the screen.
		wallpaper.swipe(0, 3000, 400);
		assertEquals(80, (int) wallpaper.get("mDestinationX"));
		// 80 px at 512 / 480 units per pixel is 85.3 units, truncated and negated to -85.
		assertEquals((int) (-80 * 512 / 480f),
				(float) ReflectionHelpers.getField(wallpaper.get("parallaxBackground"), "mParallaxValue"), 0f);

		ParticleSystem snow = wallpaper.particles("mSnow");
		Entity flake = snow.getChild(0);
		// The wrap bounds follow the resized camera: a flake past the new right edge plus its
		// margin is expected back past the left margin.
		flake.setPosition(camera.getMaxX() + 50 + 10, 100);
		wallpaper.frames(0.04);
		assertEquals(-50 + 10, flake.getX(), 1f);
		wallpaper.frames(5);
		float widest = 0;
		for (int i = 0; i < snow.getChildCount(); i++) {
			widest = Math.max(widest, snow.getChild(i).getX());
		}
		// Five seconds of new flakes spawn across the wider camera, so some lie beyond the old
		// width of 307.2 plus the 50-unit margin.
		assertTrue(widest > 307.2f + 50);
	}

	/**
	 * Reads a layer's private list and then the shape of one entry by reflection; index 0 is the
	 * first one attached.
	 */
	private static Sprite layerShape(String layers, Wallpaper wallpaper, int index) {
		return ReflectionHelpers.getField(
				((List<?>) ReflectionHelpers.getField(wallpaper.get(layers), "mParallaxEntities")).get(index), "mShape");
	}
}
