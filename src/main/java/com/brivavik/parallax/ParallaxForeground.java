package com.brivavik.parallax;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;

/**
 * Parallax layers drawn as an entity among the scene's children, so that they can lie in front of
 * other sprites. On each update every layer's shape is placed shifted sideways by the parallax value
 * times the layer's factor, wrapped into (-width, 0]; from there the shape repeats every width, so
 * no gap shows in the camera.
 */
public class ParallaxForeground extends Entity {
	private final ArrayList<ParallaxEntity> mParallaxEntities = new ArrayList<ParallaxEntity>();
	protected float mParallaxValue;

	/** The colour is that of a background's clear; a foreground has nothing to clear. */
	public ParallaxForeground(float red, float green, float blue) {
	}

	public void setParallaxValue(float parallaxValue) {
		mParallaxValue = parallaxValue;
	}

	public void attachParallaxEntity(ParallaxEntity parallaxEntity) {
		mParallaxEntities.add(parallaxEntity);
	}

	@Override
	protected void onManagedUpdate(float secondsElapsed) {
		super.onManagedUpdate(secondsElapsed);
		for (ParallaxEntity parallaxEntity : mParallaxEntities) {
			Sprite shape = parallaxEntity.mShape;
			// Each layer's shape is updated here, before it is placed.
			shape.onUpdate(secondsElapsed);
			float width = shape.getWidthScaled();
			// Java's % keeps the sign of the value. With width 300, 220 gives 220, which is
			// shifted below to -80, and -220 stays. A width of 0 gives NaN.
			float offset = (mParallaxValue * parallaxEntity.mParallaxFactor) % width;
			if (offset > 0) {
				offset -= width;
			}
			// Only x is set; y stays wherever the shape was put.
			shape.setPosition(offset, shape.getY());
		}
	}

	public static class ParallaxEntity {
		final float mParallaxFactor;
		final Sprite mShape;

		public ParallaxEntity(float parallaxFactor, Sprite shape) {
			mParallaxFactor = parallaxFactor;
			mShape = shape;
		}
	}
}
