package com.belvitia.lingling.core;

import java.util.Random;

/**
 * Flashes white for flashLength seconds after a random gap between minGap and maxGap.
 */
public class PulseEffect extends Modifier {
	protected final float flashLength; // Flash duration
	protected float nextFlash; // Time for next flash
	protected float flashTime; // Elapsed time
	protected final float minGap; // Minimum time until next flash
	protected final float maxGap; // Maximum time until next flash
	protected final Random random; // Random number generator
	
	/** Initializes a new instance of <code>PulseEffect</code> class.
	 * @param flashLength Number of seconds the flash lasts.
	 * @param minGap Minimum time until next flash.
	 * @param maxGap Maximum time until next flash.
	 * @param random Random number generator. */
	public PulseEffect(float flashLength,
			float minGap, float maxGap, Random random) {
		this.random = random;
		this.flashLength = flashLength;
		this.minGap = minGap;
		this.maxGap = maxGap;
		nextFlash = this.minGap + this.random.nextFloat() * (this.maxGap - this.minGap);
		// Random start phase so many instances do not flash together.
		flashTime = this.random.nextFloat() * (this.nextFlash + this.flashLength);
	}
	
	@Override
	public int mapColor(int color) {
		float fraction;
		
		// Compute color factor
		if (flashTime < nextFlash) fraction = 0.0f;
		else fraction = (float)Math.sin((flashTime - nextFlash) / flashLength * Math.PI);
		
		// White
		color = 0xffffff; 
		
		// Apply blend
		return ColorUtils.blend(color, 0xffffffff, fraction);
	}
	
	@Override
	public boolean advance(float deltaTime) {
		// Update flash timer
		flashTime += deltaTime;
		if (flashTime > nextFlash + flashLength) {
			flashTime = 0.0f;
			nextFlash = this.minGap + random.nextFloat() * (maxGap - minGap);
		}
		
		return true;
	}
	
	@Override
	public float mapRotation(float rotation) {
		float rotDegrees = 0.0f;
		if (flashTime < nextFlash) rotDegrees = 0.0f;
		else {
			rotDegrees = (flashTime - nextFlash) /
				flashLength * 90.0f;
		}

		return rotDegrees;
	}
}
