/* Stand-in for AndEngine GLES1 (no registry serves it): written from this project's callers, no GL rendering. */
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/** A rectangle as large as its texture region unless resized. */
public class Sprite extends Entity implements Scene.ITouchArea {
	private float mWidth;
	private float mHeight;

	public Sprite(final float pX, final float pY, final TextureRegion pTextureRegion) {
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight());
	}

	/**
	 * Rotation and scale centres stay at 0,0 in this stub. AndEngine's RectangularShape starts
	 * both at the middle of the width and height.
	 */
	protected Sprite(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public void setSize(final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getWidthScaled() {
		return this.mWidth * this.getScaleX();
	}

	public float getHeightScaled() {
		return this.mHeight * this.getScaleY();
	}

	/** Blending happens only in drawing, which this stand-in does not do. */
	public void setBlendFunction(final int pSourceFactor, final int pDestinationFactor) {
	}

	/**
	 * Undoes this sprite's move, its rotation about the rotation centre and its scale about the scale
	 * centre, for a sprite attached straight to the scene.
	 */
	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final double angle = Math.toRadians(-this.getRotation());
		final float dx = pX - this.getX() - this.getRotationCenterX();
		final float dy = pY - this.getY() - this.getRotationCenterY();
		final float x = this.getRotationCenterX() + (float) (dx * Math.cos(angle) - dy * Math.sin(angle));
		final float y = this.getRotationCenterY() + (float) (dx * Math.sin(angle) + dy * Math.cos(angle));
		return new float[] { this.getScaleCenterX() + (x - this.getScaleCenterX()) / this.getScaleX(),
				this.getScaleCenterY() + (y - this.getScaleCenterY()) / this.getScaleY() };
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		final float[] local = this.convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[0] < this.mWidth && local[1] >= 0 && local[1] < this.mHeight;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {
		return false;
	}
}
