package com.belvitia.lingling.core;

import android.graphics.Bitmap;

/**
 * Common view of static and animated sprites; times are in seconds.
 */
public interface Sprite2
{
	float getDuration();
	Bitmap getFrame(float elapsed);
	float getScale();
	float clampTime(float time);
	int getWidth2();
	int getHeight2();
	void recycle2();
	boolean isLooping();
}
