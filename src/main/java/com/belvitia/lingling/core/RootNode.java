package com.belvitia.lingling.core;

import android.graphics.Rect;

/**
 * The base class for the root node of a scene.
 * A root node does not draw anything itself; its absolute position
 * follows the top-left corner of the host's screen area.
 */
public class RootNode extends SceneNode {
	
	/** When set, the next update reports the scene as changed */
	public boolean dirty = false;
		
	/**
	 * Creates a new root node.
	 * @param host the scene host
	 */
	public RootNode(SceneHost host) {
		super(host, null, null);
	}
	
	/**
	 * Invoked when the scene is entered; empty by default.
	 */	
	public void onEnter() {
	}

	/**
	 * Invoked when the scene is left; empty by default.
	 */
	public void onExit() {
	}

	/**
	 * Invoked when the activity pauses; empty by default.
	 */
	public void onPause() {
	}

	/**
	 * Invoked when the activity resumes; empty by default.
	 */
	public void onResume() {
	}

	/**
	 * Prepares the scene to be displayed; empty by default.
	 */	
	public void prepare() {
	}
	
	/**
	 * Handles the Back key.
	 * @return <b>true</b> if the scene consumed it; <b>false</b> by default
	 */
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Handles the Menu key.
	 * @return <b>true</b> if the scene consumed it; <b>false</b> by default
	 */
	public boolean onMenuPressed() {
		return false;
	}
	
	/**
	 * Invalidates the scene; empty by default.
	 */
	public void invalidate() {
	}

	/**
	 * Root scene node draw method.
	 */
	@Override
	public void draw(TextRenderer renderer, Rect clip) {
	}
	
	/**
	 * Updates the root scene.
	 */
	@Override
	public boolean update(float seconds, boolean changed) {
		Rect rect = host.getScreenRect();		
		// The root's absolute position follows the screen's top-left corner, and every
		// descendant's position is relative to it.
		absolutePosition.x = rect.left;
		absolutePosition.y = rect.top;

		// dirty is cleared once read, so a single request forces exactly one full update of the
		// tree.
		changed |= dirty;
		dirty = false;
		
		return changed;
	}

}
