/*
 * Wraps particles horizontally across the camera's X range, widened by 50 on each side, and kills
 * any particle whose Y passes maxY. The bounds are copied from the camera, so UpdateFromCamera
 * must be called after the camera changes.
 */
package com.brivavik.drawing;

import com.brivavik.camera.ScaleableCamera;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;

public class WrapAroundCameraModifier implements IParticleModifier {
	private float _minX = 0f;
	private float _maxX = 512f;
	private float _maxY = 512f;
	private ScaleableCamera _camera;
	
	public WrapAroundCameraModifier(ScaleableCamera camera) {
		_camera = camera;
		_minX = _camera.getMinX();
		_maxX = _camera.getMaxX();
		_maxY = _camera.getMaxY();
		_minX -= 50f;
		_maxX += 50f;
	}
	
	@Override
	public void onUpdateParticle(Particle particle) {
		final float particleX = particle.getX();
		final float particleY = particle.getY();
		// Y is checked first, so a particle past both limits is killed rather than wrapped.
		if(particleY>_maxY) {
			particle.setDead(true);
		}
		else if(particleX>_maxX) {
			// If minX 0 and maxX 512 become -50 and 562, a particle at 570 moves to -50 + 8 = -42.
			particle.setPosition(_minX + (particleX-_maxX), particleY);
		}
		else if (particleX<_minX) {
			// The overshoot is negative here, so the particle lands just inside maxX.
			particle.setPosition(_maxX + (particleX-_minX), particleY);
		}
	}
	
	@Override
	public void onInitializeParticle(Particle particle) {
	}
	
	public void UpdateFromCamera() {
		_minX = _camera.getMinX();
		_maxX = _camera.getMaxX();
		_maxY = _camera.getMaxY();
		_minX -= 50f;
		_maxX += 50f;
	}
}
