/*
 * Common interface for still and flipbook sprites, where clampTime and getFrame turn a time into a
 * bitmap.
 */
package com.belvitia.lingling.core;

import android.graphics.Bitmap;

public interface Texture
{
	float getDuration();
	Bitmap getFrame(float elapsed);
	float getScale();
	float clampTime(float time);
	int getWidth();
	int getHeight();
	void recycle();
	boolean isLooping();
}
