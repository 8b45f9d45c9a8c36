package com.belvitia.lingling.core;

/*
 * button class, checks the color use for button from input to pass to sprite
 */
public class ConditionalColor extends Modifier
{
	private float pulse = 0f;
	private float phase = 0f;
	private final float period;
	private final Button target;
	private final int colorFrom;
	private final int colorTo;
	private final int activeColor, inactiveColor;

	public ConditionalColor(Button conditional, float time, int fromColor, int toColor,
	                        int active, int inactiveColor)
	{
		this.target = conditional;
		this.period = time;
		this.colorFrom = fromColor;
		this.colorTo = toColor;
		this.activeColor = active;
		this.inactiveColor = inactiveColor;
	}

	@Override
	public int mapColor(int color)
	{
		return !target.visible ? inactiveColor : (target.pressed ? activeColor :
				ColorUtils.blend(colorFrom, colorTo, pulse));
	}

	@Override
	public boolean advance(float dt)
	{
		phase += dt / period;
		if (phase > 1f) phase %= 1f;
		pulse = (float) Math.sin(phase * Math.PI * 2) * 0.5f + 0.5f;
		return false; // only the colour changes, and it is mapped every frame
	}
}
