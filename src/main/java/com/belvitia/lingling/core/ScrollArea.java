package com.belvitia.lingling.core;

import android.graphics.Rect;

/**
 * A scrolling node.
 * A scrolling node shows a section of a content node that is taller
 * than the visible area.
 * The content can be dragged vertically, keeps sliding after it has
 * been released and springs back when moved beyond its limits.
 */
public class ScrollArea extends SceneNode {
	
	// the touch coordinate
	private float touchY = 0.0f;
	private float lastTouchY = 0.0f;
	private float velocity = 0.0f;
	private int lastOffset = 0;	
	private boolean dragging = false;
	
	/** The node contained inside the scrolling area */
	public SceneNode content;
	
	/** The largest content offset from the centre, in pixels */
	public int maxOffset = 0;
	
	/** 
	 * Creates a scroll area using the specified geometry.
	 * The scroll area will be centred on the specified position.
	 * The content starts with its top edge at the top of the scroll area.
	 * @param host the host
	 * @param parent the parent scene node
	 * @param x the X-coordinate for centring the scroll area
	 * @param y the Y-coordinate for centring the scroll area
	 * @param width the enclosed area width
	 * @param height the enclosed area height
	 * @param contentHeight the full scrolling content height
	 */
	public ScrollArea(SceneHost host, SceneNode parent, int x, int y, int width, int height, int contentHeight) {
		super(host, parent, new Rect());
		position.x = host.toPixelX(x);
		position.y = host.toPixelY(y);
		this.width = host.toPixelSize(width);
		this.height = host.toPixelSize(height);
		pivotX = 0.5f * this.width;
		pivotY = 0.5f * this.height;
		// Sizes are already converted to pixels above, so a unit scale of 1 keeps them from being
		// scaled again.
		unitScale = 1.0f;
		
		// the scroll area content 
		content = new SceneNode(host, this, new Rect());
		content.width = host.toPixelSize(width);
		content.height = host.toPixelSize(contentHeight);
		content.position.x = 0;
		// Content taller than the area starts with its top edge at the area's top: heights 1000
		// and 400 give an offset of 300. Shorter content stays centred.
		content.position.y = Math.max(0, content.height / 2 - this.height / 2);
		content.unitScale = 1.0f;
		lastOffset = content.position.y;
		// The offset can run from -maxOffset to maxOffset; content shorter than the area gives 0.
		maxOffset = Math.max(0, content.height / 2 - this.height / 2);
	}
	
	/**
	 * Get the maximum offset value.
	 * @return the maximum offset in pixels
	 */
	public int getMaxOffset() {
		return maxOffset;
	}
	
	/**
	 * Stops dragging the content.
	 */
	@Override
	public void cancelTouch() {
		dragging = false;
	}
	
	/**
	 * Changes the content y offset.
	 * @param value the new offset
	 * @param limit <b>true</b> to wrap an out-of-range offset once before clamping it
	 */
	public void setOffset(int value, boolean limit) {
		if (limit) {
			// The wrap shifts by one full range only, so with limit set and maxOffset 300 a value
			// of -350 becomes 250.
			if (value < -maxOffset)
				value += 2 * maxOffset;
			if (value > maxOffset)
				value -= 2 * maxOffset;
		}
		// The final clamp keeps the offset in range even after the wrap.
		if (value < -maxOffset)
			value = -maxOffset;
		if (value > maxOffset)
			value = maxOffset;
		content.position.y = value;
	}
	
	/**
	 * Returns the current content y offset.
	 * @return the offset in pixels
	 */
	public int getOffset() {
		return content.position.y;
	}
	
	/**
	 * The scroll area itself draws nothing.
	 */
	@Override
	public void draw(TextRenderer renderer, Rect clip) {
	}
	
	
	/**
	 * Updates the state of the scroll area
	 */
	@Override
	public boolean update(float seconds, boolean changed) {
		changed = super.update(seconds, changed);
		
		// apply the residual sliding
		if (!dragging && Math.abs(velocity) > 10.0f) {
			// The slide is truncated to whole pixels per frame and decays by 5% each update until
			// the speed falls to 10 px/s.
			content.position.y += (int)(velocity * seconds);
			velocity = velocity * 0.95f;
			changed = true;
		}
		if (dragging && seconds > 0.0f) {
			// While dragging, the release speed is a running average of the offset change per
			// second, which smooths out single jerky frames.
			velocity = 0.5f * velocity + 0.5f * ((content.position.y - lastOffset) / seconds);
			lastOffset = content.position.y;
		}
		if (content.position.y > maxOffset) {
			// Overshoot springs back by a fifth of the excess per update, at least one pixel, so
			// 50 px past the limit moves 10, then 8.
			content.position.y -= Math.max(1, (content.position.y - maxOffset) / 5);
			velocity = 0.0f;
			changed = true;
		}
		if (content.position.y < -maxOffset) {
			content.position.y += Math.max(1, (-content.position.y - maxOffset) / 5);
			velocity = 0.0f;
			changed = true;
		}

		return changed;
	}
	
	/**
	 * Reacts to touch events.
	 * This class starts dragging when touched, then
	 * releases the content and lets it slide to a position.
	 */
	@Override
	public boolean onTouch(int type, float x, float y) {	
	
		// grab the touched node
		if (type == 1 &&
				bounds.contains((int)(x + 0.5f), (int)(y + 0.5f))) {
			// Attaching keeps the rest of the gesture here even when the finger leaves the area.
			host.attachNode(this);
			touchY = y;
			lastTouchY = touchY;
			dragging = true;
			velocity = 0.0f;
		}
		// Moves and releases act without a dragging check, so a gesture passed over from a
		// cancelled button also scrolls.
		if (type == 3) {
			touchY = y;
			content.position.y += (int)(touchY - lastTouchY);
			lastTouchY = touchY;
			// The content is repositioned at once so hit tests during the same gesture see the new
			// offset.
			updateChildren(0, true);
		}
		// release the node
		if (type == 2) {
			host.detachNode(this);
			dragging = false;
		}

		// allow content to receive events directly
		// Never consumes, so children inside the content also get the same touches.
		return false;
	}
	
}
