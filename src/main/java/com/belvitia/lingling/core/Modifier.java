/*
 * Supplies identity mappings for color, position, rotation and scale, and an advance that returns
 * false; subclasses override only what they animate.
 */
package com.belvitia.lingling.core;

import android.graphics.Point;

/*
 * positional adjustments over sprites for animations
 */
public class Modifier
{
	public int mapColor(int srcColor)
	{
		return srcColor;
	}

	/**
	 * The index is ignored here.
	 */
	public int mapColorAt(int srcColor, int i)
	{
		return mapColor(srcColor);
	}

	public Point mapPosition(Point default_pos)
	{
		return default_pos;
	}

	public boolean advance(float dt)
	{
		return false;
	}

	public float mapRotation(float srcWidth)
	{
		return srcWidth;
	}

	public float mapScale(float srcHeight)
	{
		return srcHeight;
	}
}
