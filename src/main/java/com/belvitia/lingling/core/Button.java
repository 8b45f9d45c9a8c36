package com.belvitia.lingling.core;

import android.graphics.Rect;

/**
 * A clickable button.
 * The button is a {@link SceneNode} that supports normal,
 * pressed and disabled states and a hold mode. It handles touch
 * events, notifies its listener when it is clicked and shows its
 * state by switching its image, its colour and its labels.
 * The button can have additional {@link Label}s or overlay {@link Label}s
 * which will be displayed depending on the state of the button.
 */
public class Button extends SceneNode {
	
	/**
	 * The button hold mode.
	 * <b>true</b> means that a touch inside the button clicks it at once
	 * and the button then stays pressed until the hold timer has run out.
	 * <b>false</b> means that the button is pressed while touched and
	 * clicks when the touch is released inside it.
	 */
	public boolean holdMode = false;
	
	/**
	 * The current button state.
	 * <b>true</b> indicates that the button has been pressed.
	 * <b>false</b> indicates that the button displays its 
	 * rest state.
	 */
	public boolean pressed = false;
	
	/** The time in seconds left before a held button is released. */
	public float holdTimer = 0.0f;
	
	/**
	 * How long, in seconds, the button stays pressed in hold mode.
	 */
	public float holdDelay = 0.25f;
	
	/**
	 * The time in seconds before the next click can be delivered.
	 * After each click further clicks are ignored for half a second.
	 */
	protected float clickCooldown = 0.0f;
	
	/** The listener to notify when the button is clicked. */
	public ButtonListener listener;
	
	/** The normal button state image */
	public Texture normalImage;
	
	/** The pressed button state image. */
	public Texture pressedImage;
	
	/** The disabled button state image. */
	public Texture disabledImage;
	
	/** A label drawn on top of the button in normal state. */
	public Label normalLabel;
	
	/** A label drawn on top of the button in pressed state. */
	public Label pressedLabel;
	
	/** A label drawn on top of the button in disabled state. */
	public Label disabledLabel;
	
	/** An overlay shown in normal state. */
	public Label normalOverlay;
	
	/** An overlay shown in pressed state. */
	public Label pressedOverlay;
	
	/** An overlay shown in disabled state. */
	public Label disabledOverlay;	
	
	/** The colour used in normal state: tints the image, or fills the bounds when there is no image. */
	public int normalFrame = -1;
	
	/** The colour used in pressed state: tints the image, or fills the bounds when there is no image. */
	public int pressedFrame = -1;
	
	/** The colour used in disabled state: tints the image, or fills the bounds when there is no image. */
	public int disabledFrame = -1;
	
	/** The current animation time */
	public float animTime = 0.0f;
	
	/** The x coordinate where the current touch started. */
	private float touchX = 0.0f;
	
	/** The y coordinate where the current touch started. */
	private float touchY = 0.0f;

	/** 
	 * Creates a new button using the specified frames and geometry.
	 * The button will be positioned relative to its centre.
	 * @param host the scene host
	 * @param parent the parent scene node
	 * @param x the x coordinate of the centre
	 * @param y the y coordinate of the centre
	 * @param width the width of the button
	 * @param height the height of the button
	 * @param normalColor the colour to use in normal mode
	 * @param pressedColor the colour to use in pressed mode
	 */
	public Button(SceneHost host, SceneNode parent, int x, int y, int width, int height, int normalColor, int pressedColor) {
		// The base bounds rect stays empty until the first changed update recomputes it from
		// position and size.
		super(host, parent, new Rect());
		position.x = host.toPixelX(x);
		position.y = host.toPixelY(y);
		// Width and height are stored as given, without a unit conversion.
		this.width = width;
		this.height = height;
		// Centring the pivot makes position the centre of the button rather than its top-left
		// corner.
		pivotX = 0.5f * this.width;
		pivotY = 0.5f * this.height;
		this.normalFrame = normalColor;
		this.pressedFrame = pressedColor;	
	}
	
	/**
	 * Creates a new button using the specified normal and pressed sprites.
	 * The button will be positioned relative to its centre.
	 * @param host the scene host
	 * @param parent the parent scene node
	 * @param normal the sprite to use for the normal state 
	 * @param pressed the sprite to use for the pressed state  
	 * @param x the x coordinate of the centre
	 * @param y the y coordinate of the centre
	 */
	public Button(SceneHost host, SceneNode parent, Texture normal, Texture pressed, int x, int y) {
		// With a null normal image the size stays 0 by 0, so the bounds are empty and touches
		// never land inside.
		super(host, parent, new Rect());
		normalImage = normal;
		pressedImage = pressed;
		position.x = host.toPixelX(x);
		position.y = host.toPixelY(y);
		if (normalImage != null) {
			width = normalImage.getWidth();
			height = normalImage.getHeight();
			pivotX = 0.5f * width;
			pivotY = 0.5f * height;
			// The image is pre-scaled by its own factor, so dividing it out stops the host scale
			// applying twice.
			unitScale = host.getScale() / normalImage.getScale();
		}
	}
	
	/**
	 * Renders the button in its current state. 
	 */
	@Override
	public void draw(TextRenderer renderer, Rect clip) {
		
		int color = normalFrame;
		Texture image = normalImage;
		// Pressed wins over disabled, so a pressed button with visible false still draws its
		// pressed state.
		if (pressed) {
			color = pressedFrame;
			// Without a state image the normal image is kept and only the tint changes.
			if (pressedImage != null)
				image = pressedImage;
		}
		else if (!visible) {
			color = disabledFrame;
			if (disabledImage != null)
				image = disabledImage;
		}
		
		if (image != null) {
			renderer.drawBitmapTinted(image.getFrame(animTime), matrix, color);
		}
		else if (color != 0) {
			renderer.fillRect(bounds, color);
		}
	}

	/**
	 * Sets the text of all labels.
	 * @param text the new text for all labels
	 */
	public void setText(String text) {
		if (normalLabel != null) {
			normalLabel.text = text;
		}
		if (pressedLabel != null) {
			pressedLabel.text = text;
		}
		if (disabledLabel != null) {
			disabledLabel.text = text;
		}
	}
	
	/**
	 * Sets up all labels for the button.
	 * The normal label is always created. The pressed and the disabled
	 * labels are only created if their colour differs from the normal
	 * label colour. All labels are children of the button.
	 * @param text the button label text
	 * @param x the x coordinate of the label
	 * @param y the y coordinate of the label
	 * @param width the width of the label, or 0 to use the button width
	 * @param height the height of the label, or 0 to use the button height
	 * @param size the label size; a negative size selects shadowed labels
	 * @param fontSize the font passed to the labels
	 * @param shadowDx the shading x offset
	 * @param shadowDy the shading y offset
	 * @param normalColor the colour to use for the normal label
	 * @param pressedColor the colour to use for the pressed label
	 * @param disabledColor the colour to use for the disabled label 
	 */
	public void configureLabels(String text, 
			int x, int y, 
			int width, int height, 
			float size, 
			int fontSize,
			int shadowDx, int shadowDy, 
			int normalColor, int pressedColor, int disabledColor) {
		
		// Zero or a negative value falls back to the button size, so callers can pass 0 to fill
		// the button.
		if (width <= 0 )
			width = this.width;
		if (height <= 0 )
			height = this.height;	

		// The sign of size encodes the shadow flag, so -1.5 gives a scale of 1.5 with shadowed
		// labels.
		float scale = Math.abs(size);
		boolean shadow = size < 0.0f;
		
		if (normalLabel == null) {
			normalLabel = new Label(host, this, text, x, y, width, height);
		}
		normalLabel.text = text;
		normalLabel.shadowDx = shadowDx;
		normalLabel.shadowDy = shadowDy;
		normalLabel.fontSize = fontSize;
		normalLabel.color = normalColor;
		normalLabel.size = scale;
		normalLabel.shadowed = shadow;
		
		// A pressed label is only created when its colour differs; with equal colours the normal
		// label stays shown while pressed.
		if (pressedColor != normalColor) {
			if (pressedLabel == null) {
				pressedLabel = new Label(host, this, text, x, y, width, height);
			}
		}
		// A label created by an earlier call is still restyled, even when the colours now match.
		if (pressedLabel != null) {							
			pressedLabel.text = text;
			pressedLabel.shadowDx = shadowDx;
			pressedLabel.shadowDy = shadowDy;
			pressedLabel.fontSize = fontSize;
			pressedLabel.color = pressedColor;
			pressedLabel.size = scale;
			pressedLabel.shadowed = shadow;
		}

		if (disabledColor != normalColor) {
			if (disabledLabel == null) {
				disabledLabel = new Label(host, this, text, x, y, width, height);
			}
		}
		if (disabledLabel != null) {							
			disabledLabel.text = text;
			disabledLabel.shadowDx = shadowDx;
			disabledLabel.shadowDy = shadowDy;
			disabledLabel.fontSize = fontSize;
			disabledLabel.color = disabledColor;
			disabledLabel.size = scale;
			disabledLabel.shadowed = shadow;
		}
		
	}

	
	/**
	 * Updates the button state and the active labels. 
	 */
	@Override
	public boolean update(float seconds, boolean changed) {
		// The base update runs first so the animator has advanced before the colours are mapped
		// below.
		boolean result = super.update(seconds, changed);

		// update timers
		if (clickCooldown > 0.0f) {
			// The cooldown can go below zero; only its sign is tested when a click arrives.
			clickCooldown -= seconds;
		}		
				
		// select current label, overlay and image
		Label currentLabel = normalLabel;
		Label currentOverlay = normalOverlay;
		Texture currentImage = normalImage;
		if (pressed) {
			if (pressedImage != null)
				currentImage = pressedImage;
			if (animator != null) {
				// Only the colour of the active state goes through the animator, so inactive
				// colours keep their values.
				pressedFrame = animator.mapColor(pressedFrame);
			}
			if (pressedLabel != null)
				currentLabel = pressedLabel;
			if (pressedOverlay != null)
				currentOverlay = pressedOverlay;
		}
		else if (!visible) {
			if (disabledImage != null)
				currentImage = disabledImage;
			if (animator != null) {
				disabledFrame = animator.mapColor(disabledFrame);
			}
			if (disabledLabel != null)
				currentLabel = disabledLabel;
			if (disabledOverlay != null)
				currentOverlay = disabledOverlay;
		}
		else if (animator != null){
			normalFrame = animator.mapColor(normalFrame);
		}

		// update repeating frame time
		if (currentImage != null) {
			// The time advances within the image of the current state, and is reset to 0 whenever
			// the state changes.
			animTime = currentImage.clampTime(animTime + seconds);
		}
		
		// in hold mode, keep the button pressed until the
		// hold timer has run out, then release it
		if (pressed && holdMode) {
			
			holdTimer -= seconds;
			
			// The press ends on the first update at or after holdDelay, so with 0.25 and frames of
			// 0.1 s it lasts three frames.
			if (holdTimer <= 0.0f) {
				holdTimer = 0.0f;
				pressed = false;
				animTime = 0.0f;
			}
			
		}
		
		// Exactly one label and at most one overlay stay enabled; enabled also gates drawing and
		// touch for those children.
		if (normalLabel != null) {
			normalLabel.enabled = (normalLabel == currentLabel);
		}
		if (pressedLabel != null) {
			pressedLabel.enabled = (pressedLabel == currentLabel);
		}
		if (disabledLabel != null) {
			disabledLabel.enabled = (disabledLabel == currentLabel);
		}
		
		if (normalOverlay != null) {
			normalOverlay.enabled = (normalOverlay == currentOverlay);
		}
		if (pressedOverlay != null) {
			pressedOverlay.enabled = (pressedOverlay == currentOverlay);
		}
		if (disabledOverlay != null) {
			disabledOverlay.enabled = (disabledOverlay == currentOverlay);
		}
		
		return result;
	}
	
	/**
	 * Reacts to touch events.
	 * A touch inside the button presses it. In hold mode the click is
	 * delivered at once; otherwise the button captures the touch and
	 * clicks when the touch is released inside it. Moving the touch
	 * too far cancels the press and hands the touch to the first
	 * parent that takes it.
	 * @param type the touch type (1 down, 2 up, 3 move)
	 * @param x the x location of the touch
	 * @param y the y location of the touch
	 * @return <b>true</b> if the event has been consumed
	 */
	@Override
	public boolean onTouch(int type, float x, float y) {	
		// Starts as consumed, and each branch clears it when the touch is not for this button.
		boolean consumed = true;
		
		// on touch down, display the pressed state
		if (type == 1) {
			touchX = x;
			touchY = y;
			// Coordinates are rounded to the nearest pixel before the bounds test, as in the
			// release test.
			if (bounds.contains((int)(x + 0.5f), (int)(y + 0.5f))) {
				pressed = true;
				animTime = 0.0f;
				// The timer is reset on every press, even outside hold mode where only update
				// decrements it while held.
				holdTimer = holdDelay;
				if (holdMode) {
					// The 0.5 s cooldown drops repeated clicks; the listener result decides
					// whether the down event is consumed.
					if (clickCooldown <= 0.0f) {
						clickCooldown = 0.5f;
						if (listener != null)
							consumed = listener.onButtonClick(this);
					}
				}
				else {
					// Attaching sends the rest of the gesture to this button even after the touch
					// leaves the bounds.
					host.attachNode(this);
				}
			}
			else {
				consumed = false;
			}
		}
		// on release, display the normal state
		else if (!holdMode && type == 2) {
			host.detachNode(this);
			pressed = false;
			// A release outside the bounds cancels the click and is reported as not consumed.
			if (bounds.contains((int)(x + 0.5f), (int)(y + 0.5f))) {
				if (clickCooldown <= 0.0f) {
					clickCooldown = 0.5f;
					if (listener != null)
						consumed = listener.onButtonClick(this);
				}
			}
			else {
				consumed = false;
			}
		}
		// cancel the press on a large move
		else if (!holdMode && type == 3) {			
			// Moving more than a third of the bounds on either axis counts as a drag, so 99 px on
			// a 300 px wide button does not.
			if (Math.abs(x - touchX) > 0.33f * bounds.width() ||
					Math.abs(y - touchY) > 0.33f * bounds.height()) {
				host.detachNode(this);
				pressed = false;
				// The move is replayed to each ancestor as a touch down until one consumes it, so
				// an enclosing scroll area can take over the drag.
				for (SceneNode ancestor = parent;
					ancestor != null && !ancestor.onTouch(1, x, y);
					ancestor = ancestor.parent);				
			}
			else {
				consumed = false;				
			}
		}
		else {
			consumed = false;
		}
		return consumed;
	}
	
	
	/**
	 * Releases the button and clears its hold timer.
	 */
	@Override
	public void cancelTouch() {
		// The cooldown is kept, so a cancel does not allow an earlier click.
		pressed = false;
		holdTimer = 0.0f;
	}
	
}
