/*
 * Splits the bounds at ratio of their width, rounded: bottomRect gets the left part up to mid, and
 * topRect gets the rest.
 */
package com.belvitia.lingling.core;

public class SplitSliderTrack extends SplitBar {

	public SplitSliderTrack(SceneHost host,SceneNode parent,Texture bottomImage,Texture topImage,int x,int y) {
		super(host,parent,bottomImage,topImage,x,y);
	}

	@Override
	protected void updateRects() {
		final int mid=bounds.left+(int)(bounds.width()*ratio+0.5f);

		bottomRect.set(bounds);
		bottomRect.right=mid;
		topRect.set(bounds);
		topRect.left=mid;
	}
}
