/* Stand-in for AndEngine GLES1 (no registry serves it): written from this project's callers, no GL rendering. */
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/** Runs its modifiers one after the other. */
public class SequenceEntityModifier extends EntityModifier {
	private final EntityModifier[] mModifiers;
	private int mCurrentIndex;
	private float mSecondsElapsed;

	/**
	 * An empty array is accepted here, and the first update then throws at mModifiers[0];
	 * AndEngine rejects an empty array with an IllegalArgumentException.
	 */
	public SequenceEntityModifier(final EntityModifier... pModifiers) {
		this.mModifiers = pModifiers;
	}

	@Override
	public float getDuration() {
		float duration = 0;
		for (final EntityModifier modifier : this.mModifiers) {
			duration += modifier.getDuration();
		}
		return duration;
	}

	@Override
	public float getSecondsElapsed() {
		return this.mSecondsElapsed;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		float remaining = pSecondsElapsed;
		while (remaining > 0 && !this.mFinished) {
			final EntityModifier current = this.mModifiers[this.mCurrentIndex];
			remaining -= current.onUpdate(remaining, pEntity);
			if (!current.isFinished()) {
				break;
			}
			this.mFinished = ++this.mCurrentIndex == this.mModifiers.length;
		}
		this.mSecondsElapsed += pSecondsElapsed - remaining;
		return pSecondsElapsed - remaining;
	}

	@Override
	public void reset() {
		this.mCurrentIndex = 0;
		this.mSecondsElapsed = 0;
		this.mFinished = false;
		for (final EntityModifier modifier : this.mModifiers) {
			modifier.reset();
		}
	}

	@Override
	public SequenceEntityModifier deepCopy() throws DeepCopyNotSupportedException {
		return new SequenceEntityModifier(EntityModifier.deepCopy(this.mModifiers));
	}
}
