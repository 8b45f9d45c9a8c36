package com.belvitia.lingling.core;

import android.graphics.Rect;

/**
 * A split display sprite.
 * The bottom image is drawn below the split line and the top image
 * above it.
 */
public class SplitBar extends SceneNode {
		
	/** The image drawn above the split */
	public Texture topImage;
	
	/** The image drawn below the split */
	public Texture bottomImage;

	/** The tint of the top section */
	public int topFrame = -1;

	/** The tint of the bottom section */
	public int bottomFrame = -1;
	
	/** The split location, 0-1 */
	protected float ratio = 0.5f ;
	
	// computed split rects
	protected Rect bottomRect = new Rect();
	protected Rect topRect = new Rect();
	
	/**
	 * Creates a split bar from the specified images.
	 * The bar will be centred on the specified position and takes
	 * its size from the bottom image.
	 * @param host the scene host
	 * @param parent the parent scene node
	 * @param bottomImage the image drawn below the split
	 * @param topImage the image drawn above the split
	 * @param x the x coordinate of the centre
	 * @param y the y coordinate of the centre
	 */
	public SplitBar(SceneHost host, SceneNode parent, Texture bottomImage, 
			Texture topImage, 
			int x, int y) {
		super(host, parent, new Rect());
		position.x = host.toPixelX(x);
		position.y = host.toPixelY(y);
		this.topImage = topImage;
		this.bottomImage = bottomImage;
		if (this.bottomImage != null) {
			width = this.bottomImage.getWidth();
			height = this.bottomImage.getHeight();
			pivotX = 0.5f * width;
			pivotY = 0.5f * height;
			unitScale = host.getScale() / this.bottomImage.getScale();
		}
		// The bounds are still empty here; the rects are rebuilt on the first changed update.
		setRatio(0.5f);
	}
	
	/**
	 * Updates the split rects from the bounds and the split ratio.
	 */
	protected void updateRects() {
		// The ratio measures the bottom part up from the bottom edge, rounded to a pixel: 0.25 of
		// 100 px puts the split 25 px above it.
		int split = bounds.bottom - (int)(bounds.height() * ratio + 0.5f);
		bottomRect.set(bounds);
		bottomRect.top = split;
		topRect.set(bounds);
		topRect.bottom = split;
	}

	/**
	 * Sets the ratio of the bottom section
	 * for the split bar
	 * @param ratio the ratio in 0-1 range
	 */
	public void setRatio(float ratio) {
		this.ratio = ratio;
		if (this.ratio < 0.0f) {
			this.ratio = 0.0f;
		}
		if (this.ratio > 1.0f) {
			this.ratio = 1.0f;
		}
		updateRects();
	}
		
	/**
	 * Renders each image clipped to its section.
	 */
	@Override
	public void draw(TextRenderer renderer, Rect clip) {
		if (topImage != null && !topRect.isEmpty()) {
			// Each image is drawn whole with the node's matrix and clipped to its part, so both
			// stay in register.
			renderer.clipTo(topRect);
			renderer.drawBitmapTinted(topImage.getFrame(0), matrix, topFrame);
		}
		if (bottomImage != null && !bottomRect.isEmpty()) {
			renderer.clipTo(bottomRect);
			renderer.drawBitmapTinted(bottomImage.getFrame(0), matrix, bottomFrame);
		}
	}

	/**
	 * Updates the colours and, when changed, the split rects. 
	 */
	@Override
	public boolean update(float seconds, boolean changed) {
		boolean result = super.update(seconds, changed);
		if (animator != null) {
			bottomFrame = animator.mapColor(bottomFrame);
			topFrame = animator.mapColorAt(topFrame, 1);
		}		
		if (result) {
			// The rects follow the bounds only on changed frames; setRatio rebuilds them right
			// away.
			updateRects();
		}
		return result;
	}
	
}
