/* Stand-in for AndEngine GLES1 (no registry serves it): written from this project's callers, no GL rendering. */
package org.anddev.andengine.opengl.texture;

/** How a texture is sampled; kept for a renderer, which this stand-in does not have. */
public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions(false, false);
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions(false, true);
	public static final TextureOptions REPEATING_BILINEAR = new TextureOptions(true, false);

	public final boolean mRepeating;
	public final boolean mPreMultiplyAlpha;

	private TextureOptions(final boolean pRepeating, final boolean pPreMultiplyAlpha) {
		this.mRepeating = pRepeating;
		this.mPreMultiplyAlpha = pPreMultiplyAlpha;
	}
}
