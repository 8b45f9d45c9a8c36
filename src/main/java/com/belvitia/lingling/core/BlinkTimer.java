package com.belvitia.lingling.core;

import java.util.Random;

/**
 * Switches between fully opaque and transparent at random times in the given on and off ranges.
 */
public class BlinkTimer extends Modifier {
	protected float timeLeft; // Remaining time
	protected final float minOnTime; // Minimum time on
	protected final float maxOnTime; // Maximum time on
	protected final float minOffTime; // Minimum time off
	protected final float maxOffTime; // Maximum time off
	protected boolean on = false; // State
	protected final Random random; // Random number generator
	
	/** Constructs a new instance of the <code>BlinkTimer</code> class.
	 * @param minOnTime Minimum time on.
	 * @param maxOnTime Maximum time on.
	 * @param minOffTime Minimum time off.
	 * @param maxOffTime Maximum time off.
	 * @param random Random number generator. */
	public BlinkTimer(float minOnTime, float maxOnTime,
			float minOffTime, float maxOffTime,
			Random random) {
		this.random = random;
		this.minOnTime = minOnTime;
		this.maxOnTime = maxOnTime;
		this.minOffTime = minOffTime;
		this.maxOffTime = maxOffTime;
		// Random start state and time so many instances blink out of step.
		on = this.random.nextFloat() > 0.5f;
		if (on) timeLeft = this.minOnTime + this.random.nextFloat() * (this.maxOnTime - this.minOnTime);
		else timeLeft = this.minOffTime + this.random.nextFloat() * (this.maxOffTime - this.minOffTime);
	}
	
	@Override
	public int mapColor(int color) {
		// Compute color factor
		if (on) return 0xffffffff;
		else return 0;
	}
	
	@Override
	public boolean advance(float deltaTime) {
		// Update flash timer
		timeLeft -= deltaTime;
		if (timeLeft <= 0.0f) {
			on = !on;
			if (on) timeLeft = minOnTime + random.nextFloat() * (maxOnTime - minOnTime);
			else timeLeft = minOffTime + random.nextFloat() * (maxOffTime - minOffTime);
		}
		
		// Always returns false, even when the state changed.
		return false;
	}
}
