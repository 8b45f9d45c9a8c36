package com.belvitia.lingling.core;

import android.graphics.Rect;

/**
 * A sprite represents a renderable object on the screen. 
 * It draws an image tinted with its colour, or fills its bounds
 * with the colour when it has no image.
 */
public class Sprite extends SceneNode {
	
	/** The sprite image */
	public Texture image;

	/** The colour of the sprite, used as tint when an image is set */
	public int frame = -1;
	
	/** The animation time of the sprite. */
	public float frameTime = 0.0f;
	
	/** Flag taken from the image and passed to the renderer before drawing it */
	public boolean looping = true;
		
	/**
	 * Creates a sprite using the specified colour and geometry.
	 * The sprite will be centred on the specified position.
	 * @param host the scene host
	 * @param parent the parent scene node
	 * @param x the x coordinate of the centre
	 * @param y the y coordinate of the centre
	 * @param width the sprite width
	 * @param height the sprite height
	 * @param frame the colour of the sprite
	 */
	public Sprite(SceneHost host, SceneNode parent, int x, int y, int width, int height, int frame) {
		super(host, parent, new Rect());
		this.frame = frame;
		position.x = host.toPixelX(x);
		position.y = host.toPixelY(y);
		this.width = width;
		this.height = height;
		pivotX = 0.5f * this.width;
		pivotY = 0.5f * this.height;			
	}

	/**
	 * Creates a sprite using the specified bitmap and geometry.
	 * The sprite will be centred on the specified position.
	 * @param host the scene host
	 * @param parent the parent scene node
	 * @param sprite the sprite image
	 * @param x the x coordinate of the centre
	 * @param y the y coordinate of the centre
	 */
	public Sprite(SceneHost host, SceneNode parent, Texture sprite, int x, int y) {
		super(host, parent, new Rect());
		image = sprite;
		position.x = host.toPixelX(x);
		position.y = host.toPixelY(y);
		if (image != null) {
			// The looping flag is read from the image only here, not in setImage.
			looping = image.isLooping();
			width = image.getWidth();
			height = image.getHeight();
			pivotX = 0.5f * width;
			pivotY = 0.5f * height;
			unitScale = host.getScale() / image.getScale();
		}
	}

	/**
	 * Sets the sprite image. 
	 * @param host the scene host
	 * @param sprite the sprite image
	 */
	public void setImage(SceneHost host, Texture sprite) {
		image = sprite;
		if (image != null) {
			width = image.getWidth();
			height = image.getHeight();
			pivotX = 0.5f * width;
			pivotY = 0.5f * height;
			unitScale = host.getScale() / image.getScale();
		}
	}

	/**
	 * Renders the sprite a rect or an image.
	 */
	@Override
	public void draw(TextRenderer renderer, Rect clip) {		
		if (image != null) {
			// The looping flag is handed to the renderer before every image draw.
			renderer.setInvertWhite(looping);
			renderer.drawBitmapTinted(image.getFrame(frameTime), matrix, frame);
		}
		else if (frame != 0) {
			renderer.fillRect(bounds, frame);
		}
	}

	/**
	 * Updates the sprite colour and animation time. 
	 */
	@Override
	public boolean update(float seconds, boolean changed) {
		boolean result = super.update(seconds, changed);
		if (animator != null) {
			// The colour is mapped every frame, not only on frames where the animator moved the
			// node.
			frame = animator.mapColor(frame);
		}		
		if (image != null) {
			// The time advances by the frame interval and the image decides how it wraps or stops.
			frameTime = image.clampTime(frameTime + seconds);
		}
		return result;
	}
	
}
