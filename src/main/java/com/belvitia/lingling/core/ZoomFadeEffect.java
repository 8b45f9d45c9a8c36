/*
 * Animates scale and alpha as advance adds dt to progress. Scale goes from 1.0 to peakScale by
 * peakTime, then on to endScale by endTime. Color stays opaque until peakTime and fades after it,
 * while rotation and position pass through unchanged, and advance always returns true. With
 * BonusVocalState's values (0.75, 0.5625, 1.1, 2.5), progress 0.28125 gives scale 1.05.
 */
package com.belvitia.lingling.core;

import android.graphics.Point;

public class ZoomFadeEffect extends Modifier {

	protected final float endTime;
	protected final float startScale;
	protected final float peakTime;
	protected final float endScale;
	protected float progress = 0.0f;

	public ZoomFadeEffect(float endTime, float peakTime, float peakScale, float endScale) {

		this.endTime = endTime;
		this.peakTime = peakTime;
		this.startScale = peakScale;
		this.endScale = endScale;
	}

	@Override
	public int mapColor(int color) {

		// After the peak, alpha blends from 0xff toward 0 over the remaining time; mapColorAt
		// applies this only when map is 0.
		return progress >= peakTime ? ColorUtils.blend(0xff000000 | color, 0xffffff & color,
				(progress - peakTime) / (endTime - peakTime)) : 0xff000000 | color;
	}

	@Override
	public float mapScale(float scale) {

		if (progress >= peakTime) {
			float p = (progress - peakTime) / (endTime - peakTime);
			// Before the peak the scale goes from 1.0 to startScale; after it, from startScale to
			// endScale.
			return startScale * (1.0f - p) + endScale * p;
		} else {
			float p = progress / peakTime;
			return 1.0f * (1.0f - p) + startScale * p;
		}
	}

	@Override
	public float mapRotation(float rotation) {

		return rotation;
	}

	@Override
	public Point mapPosition(Point point) {

		return point;
	}

	@Override
	public boolean advance(float dt) {

		progress += dt;
		return true;
	}

	@Override
	public int mapColorAt(int color, int map) {

		return map == 0 ? mapColor(color) : color;
	}
}
