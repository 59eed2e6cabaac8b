/*
 * Makes an entity's rotation swing back and forth around the angle it had on its first update,
 * using startAngle + sin(offset + elapsed / waveLength) * amplitude. It reports a duration of -1
 * and never finishes. Setup runs whenever elapsed time is zero, so reset() makes the next update
 * capture a fresh start angle.
 */
package com.brivavik.drawing;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.EntityModifier;
import org.anddev.andengine.util.modifier.IModifier;

public class SinModifier extends EntityModifier {
	private float mAmplitude;
	private float mWaveLength;
	private float mSecondsElapsed = 0f;
	private float mAnimOffset = 0f;
	private float mStartAngle;
	protected final float mDuration = -1;
	
	public SinModifier(float amplitude, float waveLength, float animOffset) {
		super();
		mAmplitude = amplitude;
		mWaveLength = waveLength ;
		mAnimOffset = animOffset;
	}
	@Override
	public float getDuration() {
		return mDuration;
	}
	
	@Override
	public float getSecondsElapsed() {
		return mSecondsElapsed;
	}
	private void onManagedInitialize(final IEntity pEntity) {
		mStartAngle = pEntity.getRotation() ;
	}
	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		// Elapsed time is zero only before the first update or after reset(). A zero-length first
		// update leaves it at zero, so the start angle is captured again on the next call.
		if(getSecondsElapsed() == 0) {
			onManagedInitialize(pEntity);
			this.onModifierStarted(pEntity);
		}
		mSecondsElapsed += pSecondsElapsed;
		// With amplitude 10, waveLength 2, offset 0 and elapsed 3.14, sin(1.57) is about 1, giving
		// the start angle plus 10.
		float angle = mStartAngle + (float) Math.sin(mAnimOffset + getSecondsElapsed() / mWaveLength) * mAmplitude ;
		pEntity.setRotation(angle);
		// The modifier never finishes, so it consumes all of this call's time.
		return pSecondsElapsed;
	}
	@Override
	public void reset() {
		mSecondsElapsed = 0;
	}
	@Override
	public EntityModifier deepCopy() throws IModifier.DeepCopyNotSupportedException {
		// The copy gets only the constructor values, so it starts at zero elapsed time and
		// captures its own start angle.
		return new SinModifier(mAmplitude,mWaveLength,mAnimOffset);
	}
}
