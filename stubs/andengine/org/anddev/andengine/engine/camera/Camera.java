/* Stand-in for AndEngine GLES1 (no registry serves it): written from this project's callers, no GL rendering. */
package org.anddev.andengine.engine.camera;

/** The part of the scene that is shown, in scene units. */
public class Camera {
	private float mMinX;
	private float mMaxX;
	private float mMinY;
	private float mMaxY;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.set(pX, pY, pX + pWidth, pY + pHeight);
	}

	public void set(final float pMinX, final float pMinY, final float pMaxX, final float pMaxY) {
		this.mMinX = pMinX;
		this.mMinY = pMinY;
		this.mMaxX = pMaxX;
		this.mMaxY = pMaxY;
	}

	public float getMinX() {
		return this.mMinX;
	}

	public float getMaxX() {
		return this.mMaxX;
	}

	public float getMinY() {
		return this.mMinY;
	}

	public float getMaxY() {
		return this.mMaxY;
	}

	public float getWidth() {
		return this.mMaxX - this.mMinX;
	}

	public float getHeight() {
		return this.mMaxY - this.mMinY;
	}

	public float getCenterX() {
		return (this.mMinX + this.mMaxX) / 2;
	}
}
