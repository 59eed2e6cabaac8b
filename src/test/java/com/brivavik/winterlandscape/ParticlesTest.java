/*
 * Checks the two snow layers and the glitter through the Wallpaper helper. Each test builds a
 * fresh wallpaper, runs frames by idling the main looper, and reads the particle systems by
 * reflection. Positions are in camera units, where 0.64 units make a screen pixel, so the 480 px
 * wide screen is 307.2 units.
 */
package com.brivavik.winterlandscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The snow, with its settings and its fall, and the glitter under a swipe or a tap. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ParticlesTest {
	@Test
	public void snowFallsWrapsAtTheSidesAndDiesBelow() {
		Wallpaper wallpaper = new Wallpaper();
		wallpaper.frames(3);
		for (String name : new String[] { "mSnow", "mSnow2" }) {
			ParticleSystem snow = wallpaper.particles(name);
			assertTrue(snow.getChildCount() > 10);
			for (int i = 0; i < snow.getChildCount(); i++) {
				// Flakes start one flake height above the camera's top and then fall, so after
				// three seconds none is expected 16 or more units above it.
				assertTrue(snow.getChild(i).getY() > -16);
			}
		}
		ParticleSystem snow = wallpaper.particles("mSnow");
		Particle right = (Particle) snow.getChild(0), below = (Particle) snow.getChild(1);
		// 307.2 is the camera width, so this flake lies 8 units beyond a 50-unit margin on the
		// right; the assertion expects it back 8 units beyond the same margin on the left.
		right.setPosition(307.2f + 50 + 8, 100);
		// This is below the camera's 512 units, so the flake is expected to be gone after the next
		// ticks.
		below.setPosition(100, 520);
		wallpaper.frames(0.04);
		assertEquals(-50 + 8, right.getX(), 1f);
		assertFalse(flakes(snow).contains(below));
	}

	@Test
	public void snowSettingsApplyToTheFlakes() {
		Wallpaper wallpaper = new Wallpaper();
		wallpaper.frames(2);
		ParticleSystem snow = wallpaper.particles("mSnow"), snow2 = wallpaper.particles("mSnow2");
		// Density 0 is expected to stop spawning and hide both layers, so every flake left
		// afterwards must be one that already existed.
		wallpaper.settings().putInt("livewallpaper_snow_density", 0).commit();
		List<Entity> before = flakes(snow);
		wallpaper.frames(2);
		assertFalse(snow.isVisible() || snow2.isVisible());
		assertTrue(before.containsAll(flakes(snow)));

		wallpaper.settings().putInt("livewallpaper_snow_density", 60).putInt("livewallpaper_snow_transparency", 30)
				.putBoolean("livewallpaper_snow_tumbling", true).commit();
		wallpaper.frames(1);
		assertTrue(snow.isVisible() && snow2.isVisible());
		assertFalse(before.containsAll(flakes(snow)));
		for (Entity entity : flakes(snow)) {
			Particle flake = (Particle) entity;
			assertEquals(0.3f, flake.getAlpha(), 0f);
			// Transparency 30 gives alpha 0.3. With tumbling on, scaleX follows the sine of twice
			// the flake's age, where 2 is SnowParticles' tumbling time factor.
			assertEquals((float) Math.sin(flake.getLifeTime() * 2), flake.getScaleX(), 0.001f);
		}

		wallpaper.settings().putBoolean("livewallpaper_snow_tumbling", false).commit();
		Particle flake = (Particle) snow.getChild(0);
		float scaleX = flake.getScaleX();
		wallpaper.frames(0.5);
		// With tumbling off, the width scale stays frozen for the half second.
		assertEquals(scaleX, flake.getScaleX(), 0f);
	}

	@Test
	public void glitterAppearsWhereTouched() {
		Wallpaper wallpaper = new Wallpaper();
		ParticleSystem glitter = wallpaper.particles("mGlitter");
		wallpaper.frames(2);
		assertEquals(0, glitter.getChildCount());

		wallpaper.tap(200, 300);
		// One tap spawns exactly the three sparkles of one touch. The steady spawn stays off, as
		// the first two seconds showed.
		assertEquals(3, glitter.getChildCount());
		for (Entity sparkle : flakes(glitter)) {
			// A sparkle is 32 units wide, so its centre is x + 16. No frame has run yet, so the
			// spread speed has not moved it: 200 px is 128 units and 300 px is 192.
			assertEquals(200 * 0.64f, glitter.getX() + sparkle.getX() + 16, 0.01f);
			assertEquals(300 * 0.64f, sparkle.getY() + 16, 0.01f);
		}
		// Two seconds outlast the 1.5 s lifetime, so every sparkle has died.
		wallpaper.frames(2);
		assertEquals(0, glitter.getChildCount());

		wallpaper.swipe(100, 250, 400);
		// The moves touch too, so the swipe leaves more than one tap's three sparkles.
		assertTrue(glitter.getChildCount() > 3);
		for (Entity sparkle : flakes(glitter)) {
			assertEquals(400 * 0.64f, sparkle.getY() + 16, 0.01f);
		}
		// The trail runs along the swipe, and pans with the ground as the swipe scrolls the scene.
		Entity first = glitter.getChild(0), last = glitter.getChild(glitter.getChildCount() - 1);
		assertTrue(last.getX() - first.getX() > 50);
		// The last sparkle comes from the final move at 250 px, which is 160 units; it is checked
		// with 10 units of slack.
		assertEquals(250 * 0.64f, glitter.getX() + last.getX() + 16, 10f);
	}

	/**
	 * Copies the children into a list, a snapshot that the later containsAll checks compare
	 * against.
	 */
	private static List<Entity> flakes(ParticleSystem system) {
		List<Entity> flakes = new ArrayList<Entity>();
		for (int i = 0; i < system.getChildCount(); i++) {
			flakes.add(system.getChild(i));
		}
		return flakes;
	}
}
