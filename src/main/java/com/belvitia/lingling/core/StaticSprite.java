/*
 * A single-bitmap Texture: every time maps to the same bitmap, the duration is 0, and clampTime
 * always returns 0.
 */
package com.belvitia.lingling.core;

import android.graphics.Bitmap;

class StaticSprite implements Texture
{
	protected Bitmap bitmap;
	protected float scale = 1.0f;
	/**
	 * Holds the hasAlpha value given to the constructor; isLooping returns it.
	 */
	protected boolean looping = true;

	public StaticSprite(Bitmap bitmap, float scale, boolean hasAlpha)
	{
		this.bitmap = bitmap;
		this.scale = scale;
		this.looping = hasAlpha;
	}

	@Override
	public float getDuration()
	{
		return 0.0f;
	}

	@Override
	public Bitmap getFrame(float elapsed)
	{
		return bitmap;
	}

	@Override
	public float getScale()
	{
		return scale;
	}

	@Override
	public float clampTime(float time)
	{
		return 0;
	}

	@Override
	public int getWidth()
	{
		return bitmap != null ? bitmap.getWidth() : 0;
	}

	@Override
	public int getHeight()
	{
		return bitmap != null ? bitmap.getHeight() : 0;
	}

	@Override
	public void recycle()
	{
		// Recycles only once; afterwards getFrame returns null and the size getters return 0.
		if (bitmap != null)
		{
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public boolean isLooping()
	{
		return looping ;
	}
}
