/*
 * Checks what a freshly shown wallpaper holds: the camera size, the night art, the scene's
 * children counted by type and z-index, and the default settings. It also checks the motion of the
 * trees, the lights and the stars as frames run. Frames run by idling the main looper, so each
 * loop here advances time synchronously.
 */
package com.brivavik.winterlandscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.brivavik.camera.ScaleableCamera;
import com.brivavik.parallax.ParallaxForeground;

import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The start, and the scene moving by itself. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartTest {
	@Test
	public void startsWithNightArtAndDefaultsThenRunsFrames() {
		Wallpaper wallpaper = new Wallpaper();
		ScaleableCamera camera = wallpaper.get("mCamera");
		// The height is fixed at 512 units and the width follows the 480 × 800 screen: 480 × 512 /
		// 800 = 307.2.
		assertEquals(307.2f, camera.getWidth(), 0.01f);
		assertEquals(512f, camera.getHeight(), 0f);
		wallpaper.assertArt("");

		Scene scene = wallpaper.get("mScene");
		List<?> background = ReflectionHelpers.getField(scene.getBackground(), "mParallaxEntities");
		// The scene's background holds two parallax layers.
		assertEquals(2, background.size());
		int foregrounds = 0, particleSystems = 0, stars = 0;
		for (int i = 0; i < scene.getChildCount(); i++) {
			Entity child = scene.getChild(i);
			// AutoParallaxForeground extends ParallaxForeground, so the fog layer counts here too,
			// which gives 2.
			foregrounds += child instanceof ParallaxForeground ? 1 : 0;
			particleSystems += child instanceof ParticleSystem ? 1 : 0;
			// Stars are told apart only by their z-index of 101.
			stars += child.getZIndex() == 101 ? 1 : 0;
		}
		assertEquals(2, foregrounds);
		// The three are the two snow layers and the glitter.
		assertEquals(3, particleSystems);
		assertEquals(28, stars);
		for (String name : new String[] { "christmastreeLeft", "christmastreeMiddleLeft", "christmastreeMiddleRight",
				"christmastreeRightLeft", "christmastreeRightRight", "hut", "lightsHut", "sunMoon" }) {
			assertTrue(name, contains(scene, wallpaper.get(name)));
		}
		for (AnimatedSprite lights : wallpaper.lights()) {
			assertTrue(contains(scene, lights));
			assertEquals(1f, lights.getAlpha(), 0f);
		}
		assertEquals(0.5f, ((Sprite) wallpaper.get("mForeground")).getAlpha(), 0f);
		// The default scroll divisor is 3.0.
		assertEquals(3f, (float) wallpaper.get("mOffsetScrollSpeed"), 0f);

		AnimatedSprite tree = wallpaper.get("christmastreeLeft");
		float startAngle = tree.getRotation();
		float lowest = startAngle, highest = startAngle;
		// One swing takes 2 PI x 1.2 s.
		for (int i = 0; i < 80; i++) {
			wallpaper.frames(0.1);
			lowest = Math.min(lowest, tree.getRotation());
			highest = Math.max(highest, tree.getRotation());
		}
		assertTrue(lowest < startAngle - 0.4f && highest > startAngle + 0.4f);
		// On each side of the start angle, the swing goes beyond 0.4 but not past 0.5.
		assertTrue(lowest >= startAngle - 0.5f && highest <= startAngle + 0.5f);
	}

	@Test
	public void lightsBlinkAndStarsSpinAndFade() {
		Wallpaper wallpaper = new Wallpaper();
		Scene scene = wallpaper.get("mScene");
		Sprite star = null;
		// Stops at the first child with z-index 101.
		for (int i = 0; star == null; i++) {
			star = scene.getChild(i).getZIndex() == 101 ? (Sprite) scene.getChild(i) : null;
		}
		AnimatedSprite lights = wallpaper.get("christmastreeLightsLeft");
		boolean lightsChanged = false, starShown = false;
		float rotation = star.getRotation();
		for (int i = 0; i < 30; i++) {
			int tile = lights.getCurrentTileIndex();
			wallpaper.frames(0.1);
			lightsChanged |= tile != lights.getCurrentTileIndex();
			// This catches the star part-way through a fade at least once in the 3 s.
			starShown |= star.getAlpha() > 0.1f && star.getAlpha() < 0.7f;
			// The star turns on every frame.
			assertNotEquals(rotation, star.getRotation(), 0f);
			rotation = star.getRotation();
		}
		assertTrue(lightsChanged);
		assertTrue(starShown);
		// The star turns about its centre, at half its scaled width.
		assertEquals(star.getWidthScaled() / 2, star.getRotationCenterX(), 0.001f);
		// Nearly 3 s in, the star has turned by 3 s over 10..12 s of a full turn, and stays hidden.
		assertTrue(rotation > 85 && rotation < 109);
		// At this moment the star is expected to be fully faded out.
		assertEquals(0f, star.getAlpha(), 0f);
	}

	private static boolean contains(Scene scene, Entity entity) {
		for (int i = 0; i < scene.getChildCount(); i++) {
			// Compares by identity, not by equals.
			if (scene.getChild(i) == entity) {
				return true;
			}
		}
		return false;
	}
}
