package com.brivavik.parallax;

/**
 * A ParallaxForeground that also drifts by itself: its parallax value grows by the change per second
 * for every second of updates.
 */
public class AutoParallaxForeground extends ParallaxForeground {
	private float mParallaxChangePerSecond;

	public AutoParallaxForeground(float red, float green, float blue, float parallaxChangePerSecond) {
		super(red, green, blue);
		mParallaxChangePerSecond = parallaxChangePerSecond;
	}

	public void setParallaxChangePerSecond(float parallaxChangePerSecond) {
		mParallaxChangePerSecond = parallaxChangePerSecond;
	}

	@Override
	protected void onManagedUpdate(float secondsElapsed) {
		// Added before super places the layers, so they use this frame's value; a negative change
		// per second drifts the other way.
		mParallaxValue += mParallaxChangePerSecond * secondsElapsed;
		super.onManagedUpdate(secondsElapsed);
	}
}
