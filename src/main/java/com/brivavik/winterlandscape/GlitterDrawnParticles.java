package com.brivavik.winterlandscape;

import java.util.Random;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Glitter drawn with the finger: every touch leaves sparkles at the touched point, which spread, fade
 * and die. The glitter pans with the scene by SetPosition.
 */
public class GlitterDrawnParticles implements IParticleModifier {
	/** Sparkles per second at the last touched point while the glitter is enabled. */
	private static final float RATE = 10f;
	private static final int MAX_SPARKLES = 150;
	private static final int SPARKLES_PER_TOUCH = 3;
	private static final float LIFETIME = 1.5f;
	/** Largest speed in units per second, on each axis, at which sparkles spread. */
	private static final float SPREAD_SPEED = 20f;

	private final Random mRand = new Random();
	private ParticleSystem mParticleSystem;
	/** The last touched point, in the particle system's coordinates. */
	private float mTouchX;
	private float mTouchY;

	/**
	 * Must run before any other method here, as they all use the particle system made in it.
	 */
	public void onLoadScene(Scene scene, TextureRegion region) {
		mParticleSystem = new ParticleSystem(RATE, MAX_SPARKLES, region);
		mParticleSystem.addParticleModifier(this);
		scene.attachChild(mParticleSystem);
	}

	/** Turns the steady glitter at the last touched point on or off; touches make glitter either way. */
	public void Enable(boolean enable) {
		mParticleSystem.setParticlesSpawnEnabled(enable);
	}

	public void SetZIndex(int zIndex) {
		mParticleSystem.setZIndex(zIndex);
	}

	/** Shifts the glitter, with all its sparkles, sideways to x. */
	public void SetPosition(float x) {
		mParticleSystem.setPosition(x, mParticleSystem.getY());
	}

	/** Makes glitter at x, y in scene units. */
	public void OnTouch(float x, float y) {
		// Kept relative to the system, which SetPosition shifts: with the system at -64, a touch
		// at 128 becomes 192, under the finger.
		mTouchX = x - mParticleSystem.getX();
		mTouchY = y - mParticleSystem.getY();
		for (int i = 0; i < SPARKLES_PER_TOUCH; i++) {
			mParticleSystem.spawnParticle();
		}
	}

	@Override
	public void onInitializeParticle(Particle particle) {
		particle.setPosition(mTouchX - particle.getWidth() / 2, mTouchY - particle.getHeight() / 2);
		// Each axis gets a speed in [-SPREAD_SPEED, SPREAD_SPEED), as nextFloat is in [0, 1).
		particle.setVelocity((mRand.nextFloat() * 2 - 1) * SPREAD_SPEED, (mRand.nextFloat() * 2 - 1) * SPREAD_SPEED);
	}

	@Override
	public void onUpdateParticle(Particle particle) {
		// Alpha falls evenly from 1 to 0, reaching 0.5 at 0.75 s; max keeps a late update from
		// going negative.
		particle.setAlpha(Math.max(0, 1 - particle.getLifeTime() / LIFETIME));
		if (particle.getLifeTime() >= LIFETIME) {
			particle.setDead(true);
		}
	}
}
