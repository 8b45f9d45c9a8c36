package com.belvitia.lingling.core;

/*
 * color modifier, shows solid colors within desired color codes and timing
 */
public class PulseColorEffect extends Modifier
{
	private float pulse = 0f;
	private float phase = 0f;
	private final ScrollArea scrollArea;
	private final float period;
	private final int colorFrom;
	private final int colorTo;
	private final int span;

	public PulseColorEffect(float period, int colorFrom, int colorTo,
	                        int span, ScrollArea scrollArea)
	{
		this.period = period;
		this.colorFrom = colorFrom;
		this.colorTo = colorTo;
		this.span = span;
		this.scrollArea = scrollArea;
	}

	@Override
	public int mapColor(int color)
	{
		float blend;
		int i = scrollArea.getOffset();
		int m = scrollArea.getMaxOffset();
		if (span < 0)
		{
			// With negative span the fade runs toward -m. Returning 0 makes the pixel fully
			// transparent black.
			blend = 1.0f - (float) (-m - i) / span;
			if (blend >= 0.99f) return 0; // full transparency if scrolled out
		}
		else
		{
			blend = 1.0f - (float) (m - i) / span;
			if (blend >= 0.99f) return 0; // full transparency if scrolled in
		}
		int rgb = ColorUtils.blend(colorFrom, colorTo, pulse);

		// Blends toward the same RGB with alpha 0, so blend 0.5 gives half alpha.
		return ColorUtils.blend(rgb, 0x00ffffff & rgb, blend);
	}

	@Override
	public boolean advance(float dt)
	{
		phase += dt / period;
		if (phase > 1f) phase %= 1f;
		pulse = (float) Math.sin(phase * Math.PI * 2) * 0.5f + 0.5f;
		// Always reports no change even though the pulse moves.
		return false; // true means color changes
	}
}
