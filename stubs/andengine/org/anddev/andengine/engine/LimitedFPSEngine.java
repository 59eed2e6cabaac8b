/* Stand-in for AndEngine GLES1 (no registry serves it): written from this project's callers, no GL rendering. */
package org.anddev.andengine.engine;

import org.anddev.andengine.engine.options.EngineOptions;

/** An engine that ticks at most pFramesPerSecond times a second. */
public class LimitedFPSEngine extends Engine {
	private final long mFrameMillis;

	public LimitedFPSEngine(final EngineOptions pEngineOptions, final int pFramesPerSecond) {
		super(pEngineOptions);
		this.mFrameMillis = 1000 / pFramesPerSecond;
	}

	@Override
	protected long getFrameMillis() {
		return this.mFrameMillis;
	}
}
