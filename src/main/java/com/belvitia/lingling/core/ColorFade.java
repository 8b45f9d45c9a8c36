package com.belvitia.lingling.core;

/*
 * color modifier, blinks the sprite by adjusting color values
 */
public class ColorFade extends Modifier
{
	private float pulse = 0f, phase = 0f;
	private final float period;
	private final float fromScale, toScale;
	private final int colorA, colorB;

	public ColorFade(float time, float fromScale, float toScale,
	                 int fromColor, int toColor)
	{
		this.period = time;
		this.fromScale = fromScale;
		this.toScale = toScale;
		this.colorA = fromColor;
		this.colorB = toColor;
	}

	public ColorFade(float time, float fromScale, float toScale,
	                 int fromColor, int toColor, float phaseShift)
	{
		this.period = time;
		this.fromScale = fromScale;
		this.toScale = toScale;
		this.colorA = fromColor;
		this.colorB = toColor;
		// The phase shift is in cycles, so 0.5 starts half a period in.
		this.phase = phaseShift;
	}

	@Override
	public int mapColor(int color)
	{
		return ColorUtils.blend(colorA, colorB, pulse);
	}

	@Override
	public boolean advance(float dt)
	{
		phase += dt / period;
		if (phase > 1f) phase %= 1f;
		pulse = (float) Math.sin(phase * Math.PI * 2) * 0.5f + 0.5f;
		// Returns true only when the scale actually animates.
		return fromScale != toScale;
	}

	@Override
	public float mapScale(float srcHeight)
	{
		// Interpolated scale, for example from 1, to 2 at pulse 0.5 gives 1.5.
		return fromScale * (1 - pulse) + toScale * pulse;
	}
}
