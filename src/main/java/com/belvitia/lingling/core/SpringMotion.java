package com.belvitia.lingling.core;

import android.graphics.Point;

/**
 * Bounces the Y coordinate between baseY and swing frequency times within duration, then rests
 * until period wraps; X is left unchanged.
 */
public class SpringMotion extends Modifier {
	protected float elapsed = 0; // Elapsed time
	protected final float period; // Repetition period
	protected final float duration; // Duration of springs
	protected final int frequency; // Number of springs
	protected final int baseY; // Base vertical position
	protected final int swing; // Maximum swing
	
	/** Creates a spring effect, bouncing the image vertically.
	 * @param baseY Base vertical position.
	 * @param swing Maximum vertical swing.
	 * @param frequency Number of springs.
	 * @param duration Duration of springs.
	 * @param period Repetition period. */
	public SpringMotion(int baseY, int swing,
			int frequency, float duration, float period) {
		this.baseY = baseY;
		this.swing = swing;
		this.frequency = frequency;
		this.duration = duration;
		this.period = period;
	}
	
	@Override
	public Point mapPosition(Point position) {
		// We are currently idle, set default position
		if (this.elapsed > this.duration) return position;
		
		// Contrain time inside the effect
		float fraction = elapsed / duration;
		float scaleY = (float)-Math.sin(fraction * Math.PI * 2 * frequency);
		// Quick ripple whose height shrinks across each spring: divided by up to 4 by the end of
		// one.
		float decay = 0.5f + (float)-Math.cos(fraction * Math.PI * 2 * frequency * 4) * 0.5f;
		decay = decay / ((fraction - (float)(Math.floor(frequency * fraction) / frequency))
			* 3.0f * frequency + 1.0f);
		float posY = baseY * (1.0f - decay) + swing * decay;
		
		// Go back to the start
		if (scaleY <= 0.0f) posY = baseY;
		posY = Math.round(posY);
		
		position.y = (int)posY;
		return position;
	}
	
	@Override
	public boolean advance(float deltaTime) {
		// Update elapsed time
		elapsed += deltaTime;
		
		// Keep positive
		if (elapsed > this.period) elapsed = elapsed % this.period;
		
		return true;
	}
}
