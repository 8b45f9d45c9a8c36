package com.belvitia.lingling.core;

import android.graphics.Point;

/**
 * Moves along the start-to-end line in cycles waves for duration seconds, then rests until period
 * wraps.
 */
public class WaveMotion extends Modifier {
	protected float elapsed = 0; // Elapsed time
	protected final float period; // Repetition period
	protected final float duration; // Duration of waves
	protected final int cycles; // Number of waves
	protected final int startX; // Starting position
	protected final int startY; // Starting position
	protected final int endX; // End position
	protected final int endY; // End position
	protected boolean reversed = false; // Reverse?
	
	/** Creates a wave effect, moving the image back and forth across an
	 * imaginary straight path between two points.
	 * @param startX Starting position.
	 * @param startY Starting position.
	 * @param endX End position.
	 * @param endY End position.
	 * @param cycles Number of waves.
	 * @param duration Duration of waves.
	 * @param period Repetition period. */
	public WaveMotion(int startX, int startY,
			int endX, int endY, int cycles, float duration, float period) {
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.cycles = cycles;
		this.duration = duration;
		this.period = period;
	}
	
	@Override
	public Point mapPosition(Point position) {
		// We are currently idle, set default position
		if (this.elapsed > this.duration) return position;
		
		// Contrain time inside the effect
		float fraction = elapsed / this.duration;
		// Start of the current wave as a fraction: with 4 cycles and fraction 0.3 this is 0.25.
		float waveStart = (float)(Math.floor(cycles * fraction) / cycles);
		float amountX = 2.0f * (fraction - waveStart) + waveStart;
		float amountY = (float)Math.sin(fraction * Math.PI * 2 * cycles);
		
		// Map the start to the end
		float posY = startY * (1.0f - amountY) + endY * amountY;
		
		// Go back to the start
		if (amountY <= 0.0f) {
			posY = startY;
			amountX = (float)(Math.ceil(cycles * fraction) / cycles);
		}
		float posX = startX * (1.0f - amountX) + endX * amountX;
		
		// Go back to the start using the back path always
		if (reversed) {
			posX = startX * amountX + endX * (1.0f - amountX);
		}
		
		// Rounding
		posX = Math.round(posX);
		posY = Math.round(posY);
		
		position.set((int)posX, (int)posY);
		return position;
	}
	
	@Override
	public boolean advance(float deltaTime) {
		// Update elapsed time
		float oldElapsed = elapsed;
		elapsed += deltaTime;
		// Direction flips once each time the active part ends, so runs alternate start-to-end and
		// end-to-start.
		if (oldElapsed <= this.duration && elapsed > this.duration)
			reversed = !reversed;
		
		// Keep positive
		if (elapsed > this.period) elapsed = elapsed % this.period;
		
		return true;
	}
}
