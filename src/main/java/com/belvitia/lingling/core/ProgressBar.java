package com.belvitia.lingling.core;

import android.graphics.Rect;

/**
 * A progress bar sprite.
 * The bar spans the host's safe area horizontally and is anchored to
 * the top of the screen area, or to its bottom for a negative height.
 * It draws a background rectangle and a fill rectangle for the
 * current fraction.
 */
public class ProgressBar extends SceneNode {
	
	/** The progress rectangle */
	private Rect fillRect;
	
	/** The colour of the filled part */
	public int fillFrame;

	/** The colour of the background */
	public int backFrame;
	
	/** The fraction of filled surface, 0-1 */
	private float fraction;
		
	/**
	 * Creates a progress bar with the specified height and colours.
	 * @param host the scene host
	 * @param parent the parent scene node
	 * @param height the bar height; a negative height anchors the bar to the bottom
	 * @param backFrame the background colour
	 * @param fillFrame the fill colour
	 */
	public ProgressBar(SceneHost host, SceneNode parent, 
			int height, 
			int backFrame, int fillFrame) {

		super(host, parent, new Rect());
		if (height < 0) {
			// The sign is kept after the conversion, as it chooses the anchor edge in update.
			this.height = -host.toPixelSize(-height);
		}
		else {
			this.height = host.toPixelSize(height);
		}
		this.backFrame = backFrame;
		this.fillFrame = fillFrame;
		this.fillRect = new Rect();
		// The bounds are still empty here, so the fill rect only gets a size on the first changed
		// update.
		setFraction(0.0f);
	}
	
	/**
	 * Sets the fraction displayed for the progress bar.
	 * @param value the new fraction of the progress bar (0 to 1)
	 */
	public void setFraction(float value) {
		this.fraction = value;
		if (this.fraction < 0.0f) {
			this.fraction = 0.0f;
		}
		if (this.fraction > 1.0f) {
			this.fraction = 1.0f;
		}
		fillRect.set(bounds);
		// The fill width is rounded to the nearest pixel: 0.5 of a 301 px bar gives 151.
		fillRect.right = fillRect.left + (int)(bounds.width() * this.fraction + 0.5f);
	}

	/**
	 * Draws the background block and, when the fraction is positive,
	 * the fill rect.
	 */
	@Override
	public void draw(TextRenderer renderer, Rect clip) {
		renderer.fillRect(bounds, backFrame);
		if (fraction > 0.0f) {
			renderer.fillRect(fillRect, fillFrame);
		}
	}

	/**
	 * Updates the progress bar.
	 * When changed, the bounds are rebuilt from the safe area and
	 * anchored to the bottom of the screen area for a negative
	 * height, to its top otherwise.
	 */
	@Override
	public boolean update(float seconds, boolean changed) {
		changed = super.update(seconds, changed);
		if (changed) {
			bounds.set(host.getSafeRect());
			if (height < 0) {
				// A negative height moves the top up from the screen bottom, so -40 gives a 40 px
				// strip.
				bounds.top = host.getScreenRect().bottom + height;
			}
			else {
				bounds.bottom = host.getScreenRect().top + height;
			}
			fillRect.set(bounds);
			fillRect.right = fillRect.left + (int)(bounds.width() * fraction + 0.5f);
		}
		if (animator != null) {
			backFrame = animator.mapColor(backFrame);
			// The fill colour uses slot 1 of the animator, so it can animate apart from the
			// background.
			fillFrame = animator.mapColorAt(fillFrame, 1);
		}	
		return changed;
	}
	
}
