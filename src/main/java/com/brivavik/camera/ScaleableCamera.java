package com.brivavik.camera;

import org.anddev.andengine.engine.camera.Camera;

/**
 * A camera whose size can change after it is made, as when the display turns. Its top-left corner
 * stays where it is.
 */
public class ScaleableCamera extends Camera {

	public ScaleableCamera(float x, float y, float width, float height) {
		super(x, y, width, height);
	}

	/**
	 * Min x and y stay; only the max corner moves, by the new width and height.
	 */
	public void setCameraWidthHeight(float width, float height) {
		set(getMinX(), getMinY(), getMinX() + width, getMinY() + height);
	}
}
