/* Stand-in for AndEngine GLES1 (no registry serves it): written from this project's callers, no GL rendering. */
package org.anddev.andengine.entity.particle;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/** A sprite that moves by its velocity, in units per second, and counts its lifetime. */
public class Particle extends Sprite {
	private float mVelocityX;
	private float mVelocityY;
	private float mLifeTime;
	private boolean mDead;

	public Particle(final float pX, final float pY, final TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion);
	}

	public float getLifeTime() {
		return this.mLifeTime;
	}

	public boolean isDead() {
		return this.mDead;
	}

	public void setDead(final boolean pDead) {
		this.mDead = pDead;
	}

	public void setVelocity(final float pVelocityX, final float pVelocityY) {
		this.mVelocityX = pVelocityX;
		this.mVelocityY = pVelocityY;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		this.mLifeTime += pSecondsElapsed;
		this.setPosition(this.getX() + this.mVelocityX * pSecondsElapsed, this.getY() + this.mVelocityY * pSecondsElapsed);
	}
}
