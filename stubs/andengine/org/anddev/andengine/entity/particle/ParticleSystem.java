/* Stand-in for AndEngine GLES1 (no registry serves it): written from this project's callers, no GL rendering. */
package org.anddev.andengine.entity.particle;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * An entity whose children are its particles. While spawning is enabled it spawns pRate particles a
 * second, up to pMaxParticles alive; the particle modifiers initialise each new particle, in the
 * order they were added, and update the living ones. Dead particles are dropped.
 */
public class ParticleSystem extends Entity {
	private final TextureRegion mTextureRegion;
	private final int mMaxParticles;
	private final List<IParticleModifier> mParticleModifiers = new ArrayList<IParticleModifier>();
	private float mRate;
	private float mParticlesDue;
	private boolean mParticlesSpawnEnabled = true;

	public ParticleSystem(final float pRate, final int pMaxParticles, final TextureRegion pTextureRegion) {
		this.mRate = pRate;
		this.mMaxParticles = pMaxParticles;
		this.mTextureRegion = pTextureRegion;
	}

	public void addParticleModifier(final IParticleModifier pParticleModifier) {
		this.mParticleModifiers.add(pParticleModifier);
	}

	public void setRate(final float pRate) {
		this.mRate = pRate;
	}

	public void setParticlesSpawnEnabled(final boolean pParticlesSpawnEnabled) {
		this.mParticlesSpawnEnabled = pParticlesSpawnEnabled;
	}

	/** Spawns one particle at once, unless pMaxParticles are alive. */
	public void spawnParticle() {
		if (this.getChildCount() < this.mMaxParticles) {
			final Particle particle = new Particle(0, 0, this.mTextureRegion);
			for (final IParticleModifier modifier : this.mParticleModifiers) {
				modifier.onInitializeParticle(particle);
			}
			this.attachChild(particle);
		}
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (this.mParticlesSpawnEnabled) {
			for (this.mParticlesDue += this.mRate * pSecondsElapsed; this.mParticlesDue >= 1; this.mParticlesDue--) {
				this.spawnParticle();
			}
		}
		super.onManagedUpdate(pSecondsElapsed);
		for (int i = this.getChildCount() - 1; i >= 0; i--) {
			final Particle particle = (Particle) this.getChild(i);
			for (final IParticleModifier modifier : this.mParticleModifiers) {
				modifier.onUpdateParticle(particle);
			}
			if (particle.isDead()) {
				this.detachChild(particle);
			}
		}
	}
}
