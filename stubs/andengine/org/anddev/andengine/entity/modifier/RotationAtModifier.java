/* Stand-in for AndEngine GLES1 (no registry serves it): written from this project's callers, no GL rendering. */
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/** Rotates an entity about the given centre. */
public class RotationAtModifier extends SingleValueSpanEntityModifier {
	private final float mRotationCenterX;
	private final float mRotationCenterY;

	public RotationAtModifier(final float pDuration, final float pFromRotation, final float pToRotation,
			final float pRotationCenterX, final float pRotationCenterY) {
		super(pDuration, pFromRotation, pToRotation);
		this.mRotationCenterX = pRotationCenterX;
		this.mRotationCenterY = pRotationCenterY;
	}

	@Override
	protected void onModifierStarted(final IEntity pEntity) {
		pEntity.setRotationCenter(this.mRotationCenterX, this.mRotationCenterY);
	}

	@Override
	protected void onSetValue(final IEntity pEntity, final float pRotation) {
		pEntity.setRotation(pRotation);
	}

	@Override
	public RotationAtModifier deepCopy() {
		return new RotationAtModifier(this.mDuration, this.mFromValue, this.mToValue, this.mRotationCenterX,
				this.mRotationCenterY);
	}
}
