package com.belvitia.lingling.core;

import android.graphics.Rect;

/**
 * A scene node used to display text on the screen.
 * A textual label is mainly used inside a {@link Button}
 * node but can also be used on its own.
 * The label has a width and height, a size, a font and a colour.
 */
public class Label extends SceneNode {
	
	/** The current label text */
	public String text;

	/** The label colour */
	public int color = 0xFFffffff;

	/** The font passed to the renderer */
	public int fontSize = 0;

	/** Selects the renderer's shadowed text drawing calls */
	public boolean shadowed = false;
	
	/** The label size */
	public float size = 32.0f;

	/** The label spacing */
	public float spacing = 1.0f;

	/** For text drawing, indicates that an outline in the alpha of the
	 * label colour will be drawn behind the text using the border width */
	public boolean hasBorder = false;
		
	/** If  {@link Label#hasBorder} is set, 
	 * indicates the border width in pixels */
	public int borderWidth = 0;
	
	/** The x offset of the label shadow, in absolute pixels */
	public int shadowDx = 0;
	
	/** The y offset of the label shadow, in absolute pixels */
	public int shadowDy = 0;

	/**
	 * Creates a label with the specified text.
	 * The label will be centred on the specified position.
	 * @param host the scene host
	 * @param parent the parent scene node
	 * @param text the text of the label
	 * @param x the x coordinate of the label centre
	 * @param y the y coordinate of the center
	 * @param width the width of the label in pixels
	 * @param height the height of the label in pixels
	 */
	public Label(SceneHost host, SceneNode parent, String text, int x, int y, int width, int height) {
		super(host, parent, new Rect());
		this.text = text;
		position.x = host.toPixelX(x);
		position.y = host.toPixelY(y);
		this.width = width;
		this.height = height;
		pivotX = 0.5f * this.width;
		pivotY = 0.5f * this.height;
	}

		
	/**
	 * Creates a label with the specified text and style.
	 * The label will be centred on the specified position.
	 * @param host the scene host
	 * @param parent the parent scene node
	 * @param text the text of the label
	 * @param x the x coordinate of the label centre
	 * @param y the y coordinate of the center
	 * @param width the width of the label in pixels
	 * @param height the height of the label in pixels
	 * @param color the label color and alpha channel
	 * @param size the size of the text
	 * @param shadowed selects the shadowed text drawing calls
	 * @param fontSize the font passed to the renderer
	 * @param shadowDx the x offset of the label shadow
	 * @param shadowDy the y offset of the label shadow
	 */
	public Label(SceneHost host, SceneNode parent, String text, 
			int x, int y, 
			int width, int height,
			int color, float size, boolean shadowed, 
			int fontSize, 
			int shadowDx, int shadowDy) {
		super(host, parent, new Rect());
		this.text = text;
		position.x = host.toPixelX(x);
		position.y = host.toPixelY(y);
		this.width = width;
		this.height = height;
		pivotX = 0.5f * this.width;
		pivotY = 0.5f * this.height;
		this.color = color;
		this.size = size;
		this.shadowed = shadowed;
		this.fontSize = fontSize;
		this.shadowDx = shadowDx;
		this.shadowDy = shadowDy;
	}

	/**
	 * Enables the text border with the specified thickness.
	 * @param host the host used to convert the thickness to pixels
	 * @param thick the border thickness
	 */
	public void setBorderWidth(SceneHost host, int thick) {
		hasBorder = true;
		// The thickness is converted to pixels once, here, so a later host scale change does not
		// update it.
		borderWidth = host.toPixelSize(thick);
	}

	/**
	 * Renders the label, with its border first when one is set.
	 */
	@Override
	public void draw(TextRenderer renderer, Rect clip) {
		if (text != null) {
			// The font size follows the node's total scale, so scaling a label by an animator
			// scales its text.
			renderer.setFont(fontSize, size * unitScale * scale, spacing);
			if (hasBorder) {
				// The border pass keeps only the alpha byte of the colour, so with 0x80FF0000 the
				// outline is 0x80000000.
				if (shadowed) 
					renderer.drawTextFitAligned(bounds, text, color & 0xFF000000, 
							shadowDx, shadowDy, borderWidth, borderWidth); 
				else
					renderer.drawTextAligned(bounds, text, color & 0xFF000000, 
							shadowDx, shadowDy, borderWidth, borderWidth);
			}
			// The main text is drawn after the border so it lies on top.
			if (shadowed) 
				renderer.drawTextFit(bounds, text, color, shadowDx, shadowDy); 
			else
				renderer.drawText(bounds, text, color, shadowDx, shadowDy);
		}
	}

	/**
	 * Updates the label state. 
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
