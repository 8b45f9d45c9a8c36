/*
 * Reuses ZoomFadeEffect's timing and fade but drives the point's y instead of scale: y moves from
 * y0 to peakY by the peak time, then to endY by the end time, using the inherited scale fields.
 */
package com.belvitia.lingling.core;

import android.graphics.Point;

public class OffsetPulseEffect extends ZoomFadeEffect {

	private final float startY;

	public OffsetPulseEffect(float end, float peak, float y0, float peakY, float endY) {

		super(end, peak, peakY, endY);
		startY = y0;
	}

	@Override
	public float mapScale(float height) {

		return height;
	}

	@Override
	public Point mapPosition(Point point) {

		if (progress >= peakTime) {
			float p = (progress - peakTime) / (endTime - peakTime);
			point.y = Math.round(startScale * (1.0f - p) + endScale * p);
		} else {
			float p = progress / peakTime;
			point.y = Math.round(startY * (1.0f - p) + startScale * p);
		}
		return point;
	}
}
