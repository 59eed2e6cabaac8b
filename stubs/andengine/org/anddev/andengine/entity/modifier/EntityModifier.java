/* Stand-in for AndEngine GLES1 (no registry serves it): written from this project's callers, no GL rendering. */
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.IModifier;

/** A modifier of an entity. It stays registered until isFinished() is true. */
public abstract class EntityModifier implements IModifier<IEntity> {
	protected boolean mFinished;

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	/** Called when the modifier starts running on pEntity. */
	protected void onModifierStarted(final IEntity pEntity) {
	}

	@Override
	public abstract EntityModifier deepCopy() throws DeepCopyNotSupportedException;

	protected static EntityModifier[] deepCopy(final EntityModifier[] pModifiers) throws DeepCopyNotSupportedException {
		final EntityModifier[] copies = new EntityModifier[pModifiers.length];
		for (int i = 0; i < copies.length; i++) {
			copies[i] = pModifiers[i].deepCopy();
		}
		return copies;
	}
}
