/*
 * Plays a flipbook: a set of bitmaps and an ordered list of frames, each naming a bitmap index and
 * how long it shows. The constructor copies both lists into arrays and sums the frame durations
 * into totalDuration. Callers pass a time through clampTime, and getFrame then maps it to a bitmap
 * by walking the frames. recycle frees the bitmaps and empties both arrays; after that, getFrame
 * returns null and the size getters return 0.
 */
package com.belvitia.lingling.core;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.List;

class AnimatedSprite implements Texture
{
	protected Bitmap[] bitmaps;
	protected Frame[] frames;
	/**
	 * Holds the scale factor given to the constructor; getScale returns it.
	 */
	protected float duration = 1.0f;
	protected int frameCount = 0;
	protected int totalFrames = 0;
	protected float totalDuration = 0.0f;
	/**
	 * Set from the constructor's once flag. When true, clampTime holds the time at the end;
	 * otherwise it wraps the time.
	 */
	protected boolean looping = false;

	public AnimatedSprite(List bitmaps, List frames, float scale, boolean once)
	{
		duration = scale;
		looping = once;
		frameCount = bitmaps.size();
		
		if (frameCount > 0)
		{
			this.bitmaps = new Bitmap[frameCount];
	
			int bitmapIndex = 0;
			Iterator iterator = bitmaps.iterator();
			while (iterator.hasNext())
			{
				this.bitmaps[bitmapIndex] = (Bitmap)iterator.next();
				bitmapIndex++;
			}
		}

		totalFrames = frames.size();
		
		if (totalFrames > 0)
		{
			totalDuration = 0.0f;
			this.frames = new Frame[totalFrames];
			int frameIndex = 0;
			Iterator iterator = frames.iterator();
			while (iterator.hasNext())
			{
				this.frames[frameIndex] = (Frame)iterator.next();
				totalDuration += this.frames[frameIndex].frameDuration;
				frameIndex++;
			}
		}
	}

	@Override
	public float getDuration()
	{
		return totalDuration;
	}

	@Override
	public Bitmap getFrame(float time)
	{
		if (bitmaps != null)
		{
			// Walks the frames, subtracting each duration until the time falls inside one. With
			// durations 0.1 and 0.2, time 0.25 passes the first frame (leaving 0.15) and picks the
			// second.
			for (int frame = 0; frame < totalFrames; frame++)
			{
				if (time < frames[frame].frameDuration)
				{
					return bitmaps[frames[frame].bitmapIndex];
				}

				time -= frames[frame].frameDuration;
			}

			// A time at or past totalDuration shows the last frame.
			return bitmaps[frames[totalFrames - 1].bitmapIndex];
		}

		return null;
	}

	@Override
	public float getScale()
	{
		return duration;
	}

	@Override
	public float clampTime(float time)
	{
		if (looping && time > totalDuration)
		{
			time = totalDuration;
		}
		else
		{
			if (time < 0)
			{
				time = 0;
			}

			if (time > totalDuration)
			{
				// Wraps the time back into range: with totalDuration 0.3, a time of 0.7 becomes
				// about 0.1.
				time %= totalDuration;
			}
		}

		return time;
	}

	@Override
	public int getWidth()
	{
		return frameCount > 0 && bitmaps[0] != null ? bitmaps[0].getWidth() : 0;
	}

	@Override
	public int getHeight()
	{
		return frameCount > 0 && bitmaps[0] != null ? bitmaps[0].getHeight() : 0;
	}

	@Override
	public void recycle()
	{
		for (int i = 0; i < frameCount; i++)
		{
			if (bitmaps[i] != null)
			{
				bitmaps[i].recycle();
				bitmaps[i] = null;
			}
		}

		// Zeroing the counts keeps the loops and the width and height getters away from the nulled
		// arrays.
		frameCount = 0;
		bitmaps = null;
		totalFrames = 0;
		frames = null;
	}

	@Override
	public boolean isLooping()
	{
		return true;
	}
}
