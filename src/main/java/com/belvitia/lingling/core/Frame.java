/*
 * One flipbook frame: which bitmap to show and for how long.
 */
package com.belvitia.lingling.core;

public class Frame
{
	public int bitmapIndex = 0;
	public float frameDuration = 0;
}
