package com.brivavik.winterlandscape;

import com.brivavik.camera.ScaleableCamera;
import com.brivavik.drawing.SinScaleModifier;
import com.brivavik.drawing.WrapAroundCameraModifier;

import java.util.Random;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Falling snow. Flakes start just above the camera across its width and fall; they wrap at the
 * camera's sides and die below it. Speed and turbulence apply to flakes spawned after they are set.
 */
public class SnowParticles implements IParticleModifier {
	/** Flakes spawned per second at density 1. */
	private static final float MAX_RATE = 60f;
	private static final int MAX_FLAKES = 300;
	/** Fall speed of a size-1 flake in units per second at speed 0, and what speed 1 adds. */
	private static final float FALL_SPEED_MIN = 20f;
	private static final float FALL_SPEED_RANGE = 200f;
	/** Largest sideways speed in units per second, at turbulence 1. */
	private static final float DRIFT_SPEED_MAX = 40f;
	/** Tumbling turns a flake about its vertical axis, showing its full width every PI / 2 seconds. */
	private static final float TUMBLING_TIME_FACTOR = 2f;

	private final Random mRand = new Random();
	private ParticleSystem mParticleSystem;
	private WrapAroundCameraModifier mWrapAroundCameraModifier;
	private SinScaleModifier mSinScaleModifier;
	private ScaleableCamera mCamera;
	private float mSize;
	private float mAlpha = 1f;
	private float mSpeed;
	private float mTurbulence;
	private float mPositionX;

	/**
	 * Attaches the snow to the scene. size scales the flakes and their fall speed, so smaller flakes
	 * look further away; zIndex places the snow among the scene's children.
	 */
	public void onLoadScene(Scene scene, TextureRegion region, float size, int zIndex, ScaleableCamera camera) {
		mSize = size;
		mCamera = camera;
		// Starts at half the full rate, 30 a second, until SetDensity sets it.
		mParticleSystem = new ParticleSystem(MAX_RATE / 2, MAX_FLAKES, region);
		mWrapAroundCameraModifier = new WrapAroundCameraModifier(camera);
		mSinScaleModifier = new SinScaleModifier(TUMBLING_TIME_FACTOR, TUMBLING_TIME_FACTOR, true, false);
		// This sizes the flakes, so it comes before the SinScaleModifier, which takes its start
		// scale from the first flake.
		mParticleSystem.addParticleModifier(this);
		mParticleSystem.addParticleModifier(mWrapAroundCameraModifier);
		mParticleSystem.addParticleModifier(mSinScaleModifier);
		mParticleSystem.setZIndex(zIndex);
		scene.attachChild(mParticleSystem);
	}

	@Override
	public void onInitializeParticle(Particle particle) {
		// Scaled about the centre, so the size and the tumbling shrink a flake in place.
		particle.setScaleCenter(particle.getWidth() / 2, particle.getHeight() / 2);
		particle.setScale(mSize);
		particle.setAlpha(mAlpha);
		// A random x in [minX, minX + width), one unscaled flake height above the top.
		particle.setPosition(mCamera.getMinX() + mRand.nextFloat() * mCamera.getWidth(),
				mCamera.getMinY() - particle.getHeight());
		// At speed 0.5 and size 0.8, a flake falls at (20 + 100) × 0.8 = 96 units a second; drift
		// is up to turbulence × 40 either way.
		particle.setVelocity((mRand.nextFloat() * 2 - 1) * mTurbulence * DRIFT_SPEED_MAX,
				(FALL_SPEED_MIN + mSpeed * FALL_SPEED_RANGE) * mSize);
	}

	@Override
	public void onUpdateParticle(Particle particle) {
	}

	/** density 0..1 sets how many flakes spawn. */
	public void SetDensity(float density) {
		// Density 1 spawns 60 flakes a second and 0 spawns none; flakes already falling stay.
		mParticleSystem.setRate(density * MAX_RATE);
	}

	public void SetAlpha(float alpha) {
		mAlpha = alpha;
		// Unlike speed and turbulence, alpha also reaches flakes already falling.
		for (int i = 0; i < mParticleSystem.getChildCount(); i++) {
			mParticleSystem.getChild(i).setAlpha(alpha);
		}
	}

	/** speed 0..1 sets how fast flakes fall. */
	public void SetSpeed(float speed) {
		mSpeed = speed;
	}

	/** turbulence 0..1 sets how fast flakes may drift sideways. */
	public void SetTurbulence(float turbulence) {
		mTurbulence = turbulence;
	}

	public void EnableTumbling(boolean enable) {
		mSinScaleModifier.setEnabled(enable);
	}

	/** Off, no flakes spawn and the snow is hidden. */
	public void Enable(boolean enable) {
		mParticleSystem.setParticlesSpawnEnabled(enable);
		// Only spawning stops; flakes already out are just hidden.
		mParticleSystem.setVisible(enable);
	}

	/**
	 * Places the snow at x: the flakes move sideways by the change since the last call. The wrap
	 * bounds are taken from the camera again, as its size may have changed.
	 */
	public void SetPosition(float x) {
		mWrapAroundCameraModifier.UpdateFromCamera();
		// mPositionX starts at 0, so the first call moves the flakes by the whole of x.
		float delta = x - mPositionX;
		mPositionX = x;
		for (int i = 0; i < mParticleSystem.getChildCount(); i++) {
			Particle flake = (Particle) mParticleSystem.getChild(i);
			// Only living flakes move; new ones still start across the camera.
			flake.setPosition(flake.getX() + delta, flake.getY());
		}
	}
}
