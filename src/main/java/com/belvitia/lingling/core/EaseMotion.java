package com.belvitia.lingling.core;

import android.graphics.Point;

/*
* repeating motion modifier, moves the sprite based on endpoints at a given speed
*/
public class EaseMotion extends Modifier
{
	private float elapsed = 0f;
	private final float endX, endY;
	private final float startX, startY;
	private final float period;
	private final float holdRatio;

	/**
	 * Holds at the start for holdRatio × time, then runs one cosine trip to the end and back.
	 * elapsedTime offsets the phase, for example 2.5 with time 2 starts at 0.5.
	 */
	public EaseMotion(int startX, int startY, int endX, int endY, float time,
	                  float holdRatio, float elapsedTime)
	{
		this.period = time;
		this.holdRatio = holdRatio;
		this.elapsed = elapsedTime % time;
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
	}

	@Override
	public Point mapPosition(Point p)
	{
		float hold = period * holdRatio;
		float amount;
		if (elapsed <= hold)
			p.set((int) startX, (int) startY);
		else
		{
			// after the hold, moves from start to end and back to start
			amount = (float) (-Math.cos((elapsed - hold) / (period - hold) * Math.PI *
					2) * 0.5 + 0.5);
			p.x = (int) (startX + (endX - startX) * amount);
			p.y = (int) (startY + (endY - startY) * amount);
		}
		return p;
	}

	@Override
	public boolean advance(float dt)
	{
		elapsed += dt;
		if (elapsed >= period) elapsed %= period;
		return true;
	}
}
