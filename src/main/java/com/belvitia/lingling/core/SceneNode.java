package com.belvitia.lingling.core;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * Base class for scene graph objects.
 * This node defines a position, transformation and common properties.
 * It does not define any visual or operating properties, that
 * needs to be added through inheritance and overriding at least
 * the {@link SceneNode#draw(TextRenderer, Rect)} method.
 * The {@link SceneNode} is the base class of the game scene graph. 
 * It provides a common set of properties required for displaying
 * graphical elements, and can be extended to define more complex
 * objects such as buttons, labels, sprites or groups.
 */
public class SceneNode {

	/* Public data */
	
	/** The z order of the node */
	public int zOrder = 0;	
	
	/** Whether the node takes touch events (default is true); a button shows its disabled state when this is false. */
	public boolean visible = true;

	/** Whether the node and its children are drawn and take touch events (default is true). */
	public boolean enabled = true;

	/** The width of the node. */
	public int width = 0;

	/** The height of the node. */
	public int height = 0;

	/** The x pivot of the node. */
	public float pivotX = 0.0f;

	/** The y pivot of the node. */
	public float pivotY = 0.0f;	
	
	/** The rotation angle of the node, in degrees. */
	public float rotation = 0.0f;

	/** The scale factor of the node. */
	public float scale = 1.0f;	
	
	/** the clipping rectangles used for drawing the children, or <b>null</b> */
	public Rect[] clipRects;
	
	/** the animation modifier of the node, or <b>null</b> */
	public Modifier animator;

	/** The scene host */
	public final SceneHost host;
	
	/** The parent of the node (the root node has a <b>null</b> parent) */
	public final SceneNode parent;
	
	/** The list of children of this node */
	public final ArrayList children;
	
	/** The position of the node relative to the absolute position of its parent */
	public final Point position;
	
	// the absolute position of the node 
	public final Point absolutePosition;
	
	// the bounds of the sprite in absolute pixels
	public final Rect bounds;
	
	// the scale applied on top of the node scale; initially the host scale
	public float unitScale;

	// the transform matrix of the node
	public final Matrix matrix;


	/**
	 * Creates a new node as child of the specified parent.
	 * @param host the scene host 
	 * @param parent the parent node
	 * @param bounds the bounds of the node, or <b>null</b> to disable clipping
	 */	
	public SceneNode(SceneHost host, SceneNode parent, Rect bounds) {		
		this.host = host;
		this.parent = parent;
		
		// add the node to the parent child list
		if (this.parent != null) {
			// The node is added before its own fields are set, so the parent list holds it while
			// its constructor is still running.
			this.parent.addChild(this);
		}

		// initialise the default properties
		this.children = new ArrayList();
		this.position = new Point(0, 0);
		this.absolutePosition = new Point(0, 0);
		this.bounds = bounds;
		this.matrix = new Matrix();
		// unitScale defaults to the host scale; image nodes replace it after this constructor
		// returns.
		this.unitScale = host.getScale();		
	}

	/**
	 * Adds a child to the node.
	 * @param child the new child to add
	 */
	public final void addChild(SceneNode child) {
		if (child != null) {
			children.add(child);
		}
	}

	/**
	 * Resets any pending touch state of the node.
	 */
	public void cancelTouch() {
	}

	/**
	 * Draws the node. 
	 * The drawing behaviour needs to be implemented by inheritance. 
	 * @param renderer the renderer to draw on
	 * @param clip the clipping rectangle for drawing, in absolute pixel coords
	 */	
	public void draw(TextRenderer renderer, Rect clip) {
	}

	/**
	 * Updates the node itself; {@link #updateChildren} propagates
	 * the update to the children.
	 * @param seconds the update interval in seconds
	 * @param changed indicates that the object has changed
	 * @return <b>true</b> if the object has been modified
	 */	
	public boolean update(float seconds, boolean changed) {
		
		// move according to the animator
		if (animator != null) {
			// A modifier may detach itself in advance, so the one that advanced maps this frame.
			Modifier current = animator;
			if (current.advance(seconds)) {
				changed = true;
				// Position, rotation and scale change only on frames where advance reports a
				// change.
				current.mapPosition(position);
				rotation = current.mapRotation(rotation);
				scale = current.mapScale(scale);
			}			
		}
		
		// update the absolute positions and apply the transformation
		if (changed) {
			// The parent is dereferenced here, so a parentless node must override update, as
			// RootNode does.
			absolutePosition.x = position.x + parent.absolutePosition.x;
			absolutePosition.y = position.y + parent.absolutePosition.y;
			updateBounds();
			updateMatrix();
		}		

		return changed;
	}

	/**
	 * Updates the Bounds of this sprite. 
	 * The bounding rectangle is centred on the absolute position
	 * and sized by the node size times its scale.
	 */
	protected void updateBounds() {
		if (bounds != null) {
			// A total scale within 0.01 of 1 snaps to 1, so 0.995 keeps whole-pixel sizes and
			// avoids one-pixel jitter.
			float s = scale * unitScale;
			if (Math.abs(s - 1.0f) < 0.01f) {
				s = 1.0f;
			}
			// The right edge is left plus the full scaled width, so an odd width such as 101 is
			// not shortened by two half roundings.
			bounds.left = absolutePosition.x - (int)(s * width * 0.5f);
			bounds.top = absolutePosition.y - (int)(s * height * 0.5f);
			bounds.right = bounds.left + (int)(s * width);
			bounds.bottom = bounds.top + (int)(s * height);	
		}
	}

	/**
	 * Updates the Transform matrix of this sprite.
	 * This moves the pivot to the origin, scales and rotates, and then
	 * moves to the absolute position. The pivot is rounded when the
	 * node is neither scaled nor rotated.
	 */
	protected void updateMatrix() {
		float s = this.scale * unitScale;
		if (Math.abs(s - 1.0f) < 0.01f) {
			s = 1.0f;
		}
		float r = rotation;
		if (Math.abs(r) < 0.01f) {
			r = 0.0f;
		}
		float px = pivotX;
		float py = pivotY;
		// Rounding the pivot only when unscaled and unrotated keeps the image on whole pixels; a
		// transformed node keeps the exact pivot.
		if (s == 1.0f && r == 0.0f) { 
			px = Math.round(pivotX);
			py = Math.round(pivotY);
		}
		matrix.reset();
		// The order is pivot to origin, scale, rotate, then move to the absolute position; another
		// order would turn around the wrong point.
		matrix.postTranslate(-px, -py);
		matrix.postScale(s, s);
		matrix.postRotate(r);
		matrix.postTranslate(absolutePosition.x, absolutePosition.y);				
	}


	/**
	 * Updates this node and then recursively all its children.
	 * This method should be called for the root scene object,
	 * all children are updated through it.
	 * @param seconds the update interval in seconds
	 * @param changed indicates that the object has changed
	 */
	public final void updateChildren(float seconds, boolean changed) {
		boolean result = update(seconds, changed);
		if (children != null) {
			for (Iterator iter = children.iterator(); iter.hasNext();) {
				SceneNode child = (SceneNode)iter.next();
				// A changed parent forces every child to recompute, since each absolute position
				// depends on its parent's.
				child.updateChildren(seconds, result || changed);
			}
		}
	}

	/**
	 * Recursively draws this node and all its children.
	 * @param renderer the renderer to use for rendering
	 * @param clip the visibility clip for the drawing ops
	 */
	public final void drawChildren(TextRenderer renderer, Rect clip) {
		
		// restrict drawing to the node clip
		Rect clip2 = clip;
		// The node's own bounds, narrowed by the incoming clip, become the clip for its children;
		// with no overlap the node and its subtree are skipped.
		if (bounds != null) {
			clip2 = bounds;
			if (clip != null) {
				clip2 = new Rect(bounds);
				if (!clip2.intersect(clip))
					return;
			}
		}

		// draw the node with its clip
		draw(renderer, clip);
				
		// visit children
		Iterator iter;
		// With clipRects every enabled child is drawn once per rectangle, ignoring the node's own
		// bounds.
		if (clipRects != null) {			
			for (int cIndex = 0; cIndex < clipRects.length; cIndex++) {		
				for (iter = children.iterator(); iter.hasNext();) {
					SceneNode child = (SceneNode)iter.next();
					if (child.enabled) {
						renderer.clipTo(clipRects[cIndex]);
						child.drawChildren(renderer, clipRects[cIndex]);
					}
				}
			}
		}
		else {
			for (iter = children.iterator(); iter.hasNext();) {
				SceneNode child = (SceneNode)iter.next();
				if (child.enabled) {
					renderer.clipTo(clip2);
					child.drawChildren(renderer, clip2);
				}
			}
		}
		
	}
	
	/**
	 * Dispatches touch events on the scene graph recursively.
	 * The children are tried from the front-most one backwards; if
	 * none of them consumes the event it is passed to this node.
	 * @param type the touch type (1 down, 2 up, 3 move)
	 * @param x the x location of the touch
	 * @param y the y location of the touch
	 * @return <b>true</b> if the event has been consumed
	 */
	public final boolean dispatchTouch(int type, float x, float y) {
		boolean result = false;
		
		// Children are walked from the end of the list, so the last added, drawn on top, gets the
		// event first.
		for (ListIterator iter = children.listIterator(children.size());
			iter.hasPrevious() && !result;) {
			SceneNode node = (SceneNode)iter.previous();
			// A disabled or non-visible child is skipped together with its whole subtree.
			if (node.enabled && node.visible) {
				result = node.dispatchTouch(type, x, y);
			}
		}
		// The node itself only sees the event when no child consumed it.
		if (!result) {
			result = onTouch(type, x, y);
		}
		
		return result;
	}
	
	/**
	 * Implements a touch event receiver.
	 * The default implementation consumes nothing.
	 * @param type the touch type (1 down, 2 up, 3 move)
	 * @param x the x location of the touch
	 * @param y the y location of the touch
	 * @return <b>true</b> if the event has been consumed
	 */
	public boolean onTouch(int type, float x, float y) {
		return false;
	}


}
