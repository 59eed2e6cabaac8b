/* Stand-in for AndEngine GLES1 (no registry serves it): written from this project's callers, no GL rendering. */
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import java.util.HashMap;
import java.util.Map;

import org.anddev.andengine.opengl.texture.TextureOptions;

/** A texture of the given size holding images placed on it, each by its top-left corner. */
public class BitmapTextureAtlas {
	private final int mWidth;
	private final int mHeight;
	private final Map<String, String> mSources = new HashMap<String, String>();
	private boolean mUpdateOnHardwareNeeded;

	/**
	 * Sizes need not be powers of two here, unlike AndEngine GLES1, which throws when either one
	 * is not.
	 */
	public BitmapTextureAtlas(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	/** Places an image, replacing one at the same corner; it must fit in the atlas. */
	void addSource(final String pPath, final int pX, final int pY, final int pWidth, final int pHeight) {
		if (pX < 0 || pY < 0 || pX + pWidth > this.mWidth || pY + pHeight > this.mHeight) {
			throw new IllegalArgumentException(pPath + " (" + pWidth + "x" + pHeight + ") does not fit at " + pX + ","
					+ pY + " in a " + this.mWidth + "x" + this.mHeight + " atlas");
		}
		this.mSources.put(pX + "," + pY, pPath);
		this.mUpdateOnHardwareNeeded = true;
	}

	/** The asset path of the image placed at pX, pY, or null. */
	public String getSource(final int pX, final int pY) {
		return this.mSources.get(pX + "," + pY);
	}

	public boolean isUpdateOnHardwareNeeded() {
		return this.mUpdateOnHardwareNeeded;
	}

	public void loadToHardware() {
		this.mUpdateOnHardwareNeeded = false;
	}
}
