/* Stand-in for AndEngine GLES1 (no registry serves it): written from this project's callers, no GL rendering. */
package org.anddev.andengine.entity;

/** What entity modifiers change on the entity they run on. */
public interface IEntity {
	float getRotation();

	void setRotation(float pRotation);

	void setRotationCenter(float pRotationCenterX, float pRotationCenterY);

	void setAlpha(float pAlpha);
}
