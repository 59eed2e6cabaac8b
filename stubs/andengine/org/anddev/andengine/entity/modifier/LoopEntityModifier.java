/* Stand-in for AndEngine GLES1 (no registry serves it): written from this project's callers, no GL rendering. */
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/** Runs a modifier again and again, carrying the time left over from one round into the next. */
public class LoopEntityModifier extends EntityModifier {
	private final EntityModifier mModifier;
	private float mSecondsElapsed;

	public LoopEntityModifier(final EntityModifier pModifier) {
		this.mModifier = pModifier;
	}

	/** Endless: -1. */
	@Override
	public float getDuration() {
		return -1;
	}

	@Override
	public float getSecondsElapsed() {
		return this.mSecondsElapsed;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		float remaining = pSecondsElapsed;
		while (remaining > 0) {
			final float used = this.mModifier.onUpdate(remaining, pEntity);
			remaining -= used;
			if (!this.mModifier.isFinished()) {
				break;
			}
			this.mModifier.reset();
			if (used <= 0) {
				break;
			}
		}
		this.mSecondsElapsed += pSecondsElapsed;
		return pSecondsElapsed;
	}

	@Override
	public void reset() {
		this.mSecondsElapsed = 0;
		this.mModifier.reset();
	}

	@Override
	public LoopEntityModifier deepCopy() throws DeepCopyNotSupportedException {
		return new LoopEntityModifier(this.mModifier.deepCopy());
	}
}
