package com.belvitia.lingling.core;

import android.graphics.Rect;

/**
 * Interface definition for the owner of the scene, which holds
 * the root nodes and converts units to pixels for the scene nodes.
 */
public interface SceneHost {
	
	/**
	 * Gives the scale of the screen. 
	 * @return the display scale factor
	 */
	float getScale();

	/**
	 * Performs a transition to the specified target scene.
	 * @param target the new scene to transition to
	 * @param speedX the horizontal speed of the transition
	 * @param speedY the vertical speed of the transition
	 * @param flags the transition flags
	 */
	void transition(RootNode target, float speedX, float speedY, int flags);

	/**
	 * Displays a new scene on the screen.
	 * @param target the scene to display
	 */
	void pushScene(RootNode target);

	/**
	 * Removes the current scene.
	 * @param target the scene to switch to
	 */
	void popScene(RootNode target);

	/**
	 * Stops sending the current touch gesture to a node.
	 * @param node the node to detach
	 */
	void detachNode(SceneNode node);

	/**
	 * Sends the rest of the current touch gesture to a node.
	 * @param node the node to attach
	 */
	void attachNode(SceneNode node);

	/**
	 * Returns the area of the screen, in pixels. 
	 * @return the screen rectangle
	 */
	Rect getScreenRect();
	
	/**
	 * Returns the area of the screen where drawing is safe
	 * @return the safe area rectangle
	 */
	Rect getSafeRect();

	/**
	 * Converts an offset in units to pixels.
	 * @param margin the offset in units
	 * @return the offset in pixels
	 */
	public int alignBottom(int margin);

	
	/**
	 * Enables or disables user interaction.
	 * @param interactive <b>true</b> to allow interaction
	 */
	public void setInteractive(boolean interactive);
	
	/**
	 * Converts a horizontal position in units to pixels.
	 * @param value horizontal position in units
	 * @return the position in pixels
	 */
	public int toPixelX(int value);

	/**
	 * Converts a vertical position in units to pixels.
	 * @param value vertical position in units
	 * @return the position in pixels
	 */
	public int toPixelY(int value);

	/**
	 * Converts a length in units to pixels.
	 * @param value length in units
	 * @return the length in pixels
	 */
	public int toPixelSize(int value);
	
	/**
	 * Converts a width in units to pixels.
	 * @param width width in units
	 * @return the width in pixels
	 */
	int alignLeft(int width);

	/**
	 * Converts a height in units to pixels.
	 * @param height height in units
	 * @return the height in pixels
	 */
	int alignRight(int height);


}
