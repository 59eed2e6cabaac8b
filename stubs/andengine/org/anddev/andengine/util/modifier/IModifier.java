/* Stand-in for AndEngine GLES1 (no registry serves it): written from this project's callers, no GL rendering. */
package org.anddev.andengine.util.modifier;

/** Changes an item over time; onUpdate returns the seconds of pSecondsElapsed that it used. */
public interface IModifier<T> {
	float getDuration();

	float getSecondsElapsed();

	float onUpdate(float pSecondsElapsed, T pItem);

	boolean isFinished();

	void reset();

	IModifier<T> deepCopy() throws DeepCopyNotSupportedException;

	class DeepCopyNotSupportedException extends Exception {
		private static final long serialVersionUID = 1L;
	}
}
