/* Stand-in for AndEngine GLES1 (no registry serves it): written from this project's callers, no GL rendering. */
package org.anddev.andengine.engine.options.resolutionpolicy;

/** Lets the render surface fill its view; with no surface here there is nothing to measure. */
public class FillResolutionPolicy {
}
