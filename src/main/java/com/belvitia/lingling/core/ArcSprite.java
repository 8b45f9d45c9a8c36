package com.belvitia.lingling.core;

import android.graphics.Rect;

/**
 * An arc-shaped visual object to be used inside the scene.
 * The arc is drawn inside the node bounds, starting at the start
 * angle plus the node rotation.
 */
public class ArcSprite extends SceneNode {
		
	public int frame = -1;

	public float startAngle = 0.0f;
	
	public float sweepAngle = 360.0f;
	
	/**
	 * Creates an arc sprite using the specified colour and geometry.
	 * The sprite will be centred on the specified position.
	 * @param host the scene host
	 * @param parent the parent scene node
	 * @param x the x coordinate of the centre
	 * @param y the y coordinate of the centre
	 * @param width the arc width. Note that for creating a circle you need to pass the same
	 * value for width and height parameters
	 * @param height the arc height. Note that for creating a circle you need to pass the same
	 * value for width and height parameters
	 * @param color the colour of the arc
	 */
	public ArcSprite(SceneHost host, SceneNode parent, int x, int y, 
			int width, int height, int color) {
		super(host, parent, new Rect());
		this.frame = color;
		position.x = host.toPixelX(x);
		position.y = host.toPixelY(y);
		this.width = width;
		this.height = height;
		pivotX = 0.5f * this.width;
		pivotY = 0.5f * this.height;			
	}

	/**
	 * Renders the arc inside the node bounds.
	 */
	@Override
	public void draw(TextRenderer renderer, Rect clip) {		
		// Adding the node rotation turns the arc's start angle instead of rotating a bitmap
		// through the matrix.
		renderer.fillArc(bounds, frame, startAngle + rotation, sweepAngle);
	}

	/**
	 * Updates the arc colour. 
	 */
	@Override
	public boolean update(float seconds, boolean changed) {
		boolean result = super.update(seconds, changed);
		if (animator != null) {
			// The arc colour is mapped every frame.
			frame = animator.mapColor(frame);
		}		
		return result;
	}
	
}
