/* Stand-in for AndEngine GLES1 (no registry serves it): written from this project's callers, no GL rendering. */
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public interface IParticleModifier {
	/** Called once for each particle, when it is spawned. */
	void onInitializeParticle(Particle pParticle);

	/** Called for each living particle on every update. */
	void onUpdateParticle(Particle pParticle);
}
