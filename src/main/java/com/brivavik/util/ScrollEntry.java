package com.brivavik.util;

import org.anddev.andengine.entity.sprite.Sprite;

/**
 * A sprite that pans with home-screen scrolling, and the parallax layer whose speed it moves at.
 */
public class ScrollEntry {
	private Sprite mSprite;
	/**
	 * Both fields are set only in the constructor and never changed.
	 */
	private float mDepth;

	public ScrollEntry(Sprite sprite, float depth) {
		mSprite = sprite;
		mDepth = depth;
	}

	public Sprite GetSprite() {
		return mSprite;
	}

	public float GetDepth() {
		return mDepth;
	}
}
