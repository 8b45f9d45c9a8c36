package com.belvitia.lingling.core;

import android.graphics.Point;

/*
 * moves a node from start to end with an ease-out after a delay, then detaches itself
 */
public class EaseOutMotion extends Modifier
{
	private final SceneNode target;
	private float elapsed = 0f;
	private final float startX, startY;
	private final float endX, endY;
	private final float easing;
	private float startDelay = 0f;
	private float endTime = 1f;

	public EaseOutMotion(SceneNode target, int startX, int startY, int endX,
	                     int endY, float easingFactor, float time, float wait)
	{
		this.target = target;
		this.endTime = time + wait;
		this.startDelay = wait;
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.easing = easingFactor;
	}

	@Override
	public Point mapPosition(Point p)
	{
		float x;
		if (elapsed < startDelay)
			p.set((int) startX, (int) startY);
		else if (elapsed >= endTime) p.set((int) endX, (int) endY);
		else
		{
			// easings from 0 to 1
			x = (elapsed - startDelay) / (endTime - startDelay);

			// easing out:  -easing * x * x + (easing + 1) * x
			x = -easing * x * x + x * (easing + 1);

			// map x to coordinates
			p.x = (int) (startX + (endX - startX) * x);
			p.y = (int) (startY + (endY - startY) * x);
		}
		return p;
	}

	@Override
	public boolean advance(float dt)
	{
		elapsed += dt;
		// Detaches itself from the target. Later mapPosition calls stay pinned at the end.
		if (elapsed >= endTime) target.animator = null;
		return true;
	}
}
