/* Stand-in for AndEngine GLES1 (no registry serves it): written from this project's callers, no GL rendering. */
package org.anddev.andengine.opengl.texture.region;

/** A region cut into pColumns x pRows tiles of equal size. */
public class TiledTextureRegion extends TextureRegion {
	private final int mColumns;
	private final int mRows;

	public TiledTextureRegion(final int pWidth, final int pHeight, final int pColumns, final int pRows) {
		super(pWidth, pHeight);
		this.mColumns = pColumns;
		this.mRows = pRows;
	}

	public int getTileWidth() {
		return this.getWidth() / this.mColumns;
	}

	public int getTileHeight() {
		return this.getHeight() / this.mRows;
	}

	public int getTileCount() {
		return this.mColumns * this.mRows;
	}
}
