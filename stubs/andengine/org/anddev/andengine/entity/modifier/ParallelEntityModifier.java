/* Stand-in for AndEngine GLES1 (no registry serves it): written from this project's callers, no GL rendering. */
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/** Runs its modifiers side by side; finished when all of them are. */
public class ParallelEntityModifier extends EntityModifier {
	private final EntityModifier[] mModifiers;
	private float mSecondsElapsed;

	/**
	 * An empty array is accepted here, and the first update marks the modifier finished; AndEngine
	 * rejects an empty array with an IllegalArgumentException.
	 */
	public ParallelEntityModifier(final EntityModifier... pModifiers) {
		this.mModifiers = pModifiers;
	}

	@Override
	public float getDuration() {
		float duration = 0;
		for (final EntityModifier modifier : this.mModifiers) {
			if (modifier.getDuration() < 0) {
				return -1;
			}
			duration = Math.max(duration, modifier.getDuration());
		}
		return duration;
	}

	@Override
	public float getSecondsElapsed() {
		return this.mSecondsElapsed;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		float used = 0;
		boolean finished = true;
		for (final EntityModifier modifier : this.mModifiers) {
			used = Math.max(used, modifier.onUpdate(pSecondsElapsed, pEntity));
			finished &= modifier.isFinished();
		}
		this.mFinished = finished;
		this.mSecondsElapsed += used;
		return used;
	}

	@Override
	public void reset() {
		this.mSecondsElapsed = 0;
		this.mFinished = false;
		for (final EntityModifier modifier : this.mModifiers) {
			modifier.reset();
		}
	}

	@Override
	public ParallelEntityModifier deepCopy() throws DeepCopyNotSupportedException {
		return new ParallelEntityModifier(EntityModifier.deepCopy(this.mModifiers));
	}
}
