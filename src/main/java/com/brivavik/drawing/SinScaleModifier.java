/*
 * Scales particles by a sine of each particle's own lifetime, multiplied by a base scale read once
 * from the first particle initialized. X and Y are toggled separately and each has its own time
 * factor. While disabled, particles keep whatever scale they last had.
 */
package com.brivavik.drawing;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;

public class SinScaleModifier implements IParticleModifier {
	private float mSecondsElapsed = 0f;
	private float mAnimOffset = 0f;
	private float mStartAngle;
	protected final float mDuration = -1;
	private float mTimefactorX;
	private float mTimefactorY;
	private boolean mScaleX;
	private boolean mScaleY;
	private float startScaleX;
	private float startScaleY;
	private boolean initialized=false;
	private boolean enabled=true;
	
	public SinScaleModifier(float timeFactorX, float timeFactorY, boolean scaleX, boolean scaleY) {
		super();
		mTimefactorX = timeFactorX;
		mTimefactorY = timeFactorY;
		mScaleX = scaleX;
		mScaleY = scaleY;
	}
	
	@Override
	public void onUpdateParticle(Particle pParticle) {
		// Reading each particle's own lifetime lets one shared instance give every particle its
		// own phase.
		mSecondsElapsed = pParticle.getLifeTime();
		if(enabled) {
			if(mScaleX) {
				// With time factor 2 and lifetime 0.785, sin(1.57) is about 1, giving the full
				// start scale. The result ranges from -startScale to startScale.
				float scaleX = startScaleX * (float)Math.sin(mSecondsElapsed * mTimefactorX);
				pParticle.setScaleX(scaleX);
			}
			if(mScaleY) {
				float scaleY = startScaleY * (float)Math.sin(mSecondsElapsed * mTimefactorY);
				pParticle.setScaleY(scaleY);
			}
		}
	}
	
	@Override
	public void onInitializeParticle(Particle pParticle) {
		// Only the first particle sets the base scale, and every later particle uses it. Until
		// then both base scales are 0.
		if(!initialized) {
			this.startScaleX = pParticle.getScaleX();
			this.startScaleY = pParticle.getScaleY();
			initialized= true;
		}
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
