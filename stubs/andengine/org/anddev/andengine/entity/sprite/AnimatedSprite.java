/* Stand-in for AndEngine GLES1 (no registry serves it): written from this project's callers, no GL rendering. */
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/** A sprite showing one tile of a tiled region at a time; animate() steps through the tiles. */
public class AnimatedSprite extends Sprite {
	private final int mTileCount;
	private int mCurrentTileIndex;
	private boolean mAnimationRunning;
	private boolean mLoop;
	private long mFrameDuration;
	private float mFrameMillisElapsed;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight());
		this.mTileCount = pTiledTextureRegion.getTileCount();
	}

	public int getCurrentTileIndex() {
		return this.mCurrentTileIndex;
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		this.mCurrentTileIndex = pTileIndex;
	}

	public boolean isAnimationRunning() {
		return this.mAnimationRunning;
	}

	/** Shows each tile for pFrameDuration ms, looping. */
	public AnimatedSprite animate(final long pFrameDuration) {
		return this.animate(pFrameDuration, true);
	}

	public AnimatedSprite animate(final long pFrameDuration, final boolean pLoop) {
		this.mFrameDuration = pFrameDuration;
		this.mLoop = pLoop;
		this.mFrameMillisElapsed = 0;
		this.mAnimationRunning = pFrameDuration > 0;
		return this;
	}

	public void stopAnimation() {
		this.mAnimationRunning = false;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!this.mAnimationRunning) {
			return;
		}
		this.mFrameMillisElapsed += pSecondsElapsed * 1000;
		while (this.mAnimationRunning && this.mFrameMillisElapsed >= this.mFrameDuration) {
			this.mFrameMillisElapsed -= this.mFrameDuration;
			if (this.mCurrentTileIndex + 1 < this.mTileCount) {
				this.mCurrentTileIndex++;
			} else if (this.mLoop) {
				this.mCurrentTileIndex = 0;
			} else {
				this.mAnimationRunning = false;
			}
		}
	}
}
