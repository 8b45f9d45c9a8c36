/*
 * Cycles a color. Red, green and blue follow sine waves a third of a turn apart (2.0944 and 4.1888
 * radians), each mapped into 0 to 1 and square-rooted. advance moves the phase by dt, wraps it
 * modulo the period and always returns false.
 */
package com.belvitia.lingling.core;

public class WaveColorEffect extends Modifier {

	private final float period;
	private float phase;

	public WaveColorEffect(float period, float startFraction) {

		this.period = period;
		// startFraction is a fraction of the period, so 0.25 starts a quarter cycle in.
		phase = startFraction * period;
	}

	@Override
	public int mapColor(int color) {

		float angle = (float) (6.283185307179586 * phase / period);
		float r = (float) Math.sqrt(0.5 * Math.sin(angle) + 0.5);
		float g = (float) Math.sqrt(0.5 * Math.sin(2.0944f + angle) + 0.5);
		float b = (float) Math.sqrt(0.5 * Math.sin(angle + 4.1888f) + 0.5);
		return ColorUtils.toRgb(r, g, b);
	}

	@Override
	public boolean advance(float dt) {

		phase += dt;
		if (phase > period) {
			phase %= period;
		}
		return false;
	}
}
