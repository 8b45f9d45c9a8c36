package com.belvitia.lingling.core;

import android.graphics.Rect;

/**
 * A word-wrapped block of text.
 * The text is set with {@link #setText(String)} and wrapped to the
 * width of the block the next time it is drawn.
 */
public class WrappedText extends SceneNode {
	
	/* Public data */
	
	/** The label colour */
	public int color = 0xFFffffff;

	/** The font identifier */
	public int fontId = 0;

	/** The label size */
	public float textSize = 32.0f;

	/** The label spacing factor */
	public float lineSpacing = 1.0f;

	/** <b>true</b> to draw an outline in the alpha of the text colour behind the text */
	public boolean shadow = false;
	
	/** The outline size, in pixels */
	public int shadowOffset = 0;

	/** The X offset of the text, in absolute pixels */
	public int offsetX = 0;
	
	/** The Y offset of the text, in absolute pixels */
	public int offsetY = 0;
	
	/* Private data */
	
	private String[] lines;
	/**
	 * Text waiting to be wrapped; wrapping needs the renderer, which is only at hand while
	 * drawing.
	 */
	private String pendingText;
			
	/**
	 * Creates a text box with the specified geometry.
	 * The text box will be centred on the specified position.
	 * 
	 * @param host the host
	 * @param parent the parent scene node
	 * @param x the x coordinate of the text box center
	 * @param y the y coordinate of the text box center
	 * @param width the text box width
	 * @param height the text box height
	 */
	public WrappedText(SceneHost host, SceneNode parent, 
			int x, int y, 
			int width, int height) {
		super(host, parent, new Rect());
		position.x = host.toPixelX(x);
		position.y = host.toPixelY(y);
		this.width = width;
		this.height = height;
		pivotX = 0.5f * this.width;
		pivotY = 0.5f * this.height;
	}
	
	/**
	 * Enables the outline with the specified size.
	 * @param host the scene host used to convert the size to pixels
	 * @param shadow the outline size
	 */
	public void setShadow(SceneHost host, int shadow) {
		this.shadow = true;
		this.shadowOffset = host.toPixelSize(shadow);
	}

	
	/**
	 * Sets the text of the text box, and resets any older content.
	 * The text is only wrapped the next time the text box is drawn.
	 * @param text the text argument
	 */
	public void setText(String text) {
		pendingText = text;
		// Clearing the lines hides the old text until the new text is wrapped on the next draw.
		lines = null;
	}
	
	/**
	 * Renders the text box after word-wrapping the current text.
	 */
	@Override
	public void draw(TextRenderer renderer, Rect clip) {
		if (pendingText != null && lines == null) {
			// Wrapping uses the current bounds width and scale, so the text is not wrapped again
			// when they change later.
			lines = renderer.wrapText(pendingText, bounds.width(), fontId, 
					unitScale * textSize * scale, lineSpacing);
			pendingText = null;
		}
		
		if (lines != null) {
			renderer.setFont(fontId, unitScale * textSize * scale, lineSpacing);
			for (int i = 0; i < lines.length; i++) {
				if (lines[i] == null) lines[i] = "";
			}
			if (shadow) {
				renderer.drawLinesAligned(bounds, lines, color & 0xFF000000, 
						offsetX, offsetY, 
						shadowOffset, shadowOffset);
			}
			renderer.drawLines(bounds, lines, color, offsetX, offsetY);
		}
	}

	/**
	 * Updates the text box state.
	 */
	@Override
	public boolean update(float seconds, boolean changed) {
		boolean result = super.update(seconds, changed);
		if (animator != null) {
			color = animator.mapColor(color);
		}	
		return result;
	}	
	
}
