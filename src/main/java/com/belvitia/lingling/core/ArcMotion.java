package com.belvitia.lingling.core;

import android.graphics.Point;

import java.util.Random;

/**
 * Moves an image along a parabola: linear in X, quadratic in Y, with a new random offset each
 * round.
 */
public class ArcMotion extends Modifier {
	protected float offsetX = 0, offsetY = 0; // Random offset
	protected float elapsed = 0; // Elapsed time
	protected float duration; // Duration
	protected float delay; // Delay
	protected final int startX; // Starting X
	protected final int startY; // Starting Y
	protected final int rangeX; // Extent X
	protected final int rangeY; // Extent Y
	protected final Random random; // Random number generator
	protected final int jitter; // Offset by this much
	
	/** Initializes a modifier that will arc an image.
	 * @param duration Number of seconds it will take the effect to run.
	 * @param delay Delay before starting the effect.
	 * @param startX Starting position X.
	 * @param startY Starting position Y.
	 * @param rangeX Horizontal range.
	 * @param rangeY Vertical range.
	 * @param random Random number generator.
	 * @param jitter Random number range. */
	public ArcMotion(float duration, float delay, int startX, int startY,
			int rangeX,
			int rangeY,
			Random random, int jitter) {
		this.startX = startX;
		this.startY = startY;
		this.rangeX = rangeX;
		this.rangeY = rangeY;
		// Stored duration includes the delay, so the moving part lasts duration - delay.
		this.duration = duration + delay;
		this.delay = delay;
		this.random = random;
		this.jitter = jitter;
	}
	
	@Override
	public Point mapPosition(Point position) {
		if (elapsed < delay) { // We are currently idle
			position.set(startX, startY);
		} else {
			float fraction = (elapsed - delay) / (duration - delay);
			// At fraction 0.5, X has covered half of rangeX but Y only a quarter of rangeY.
			float posX = this.startX + (this.rangeX + this.offsetX) * fraction;
			float posY = this.startY + (this.rangeY + this.offsetY) * (fraction * fraction);
			position.set(Math.round(posX), Math.round(posY));
		}

		return position;
	}
	
	@Override
	public boolean advance(float deltaTime) {
		// Update elapsed time
		elapsed += deltaTime;
		// Wrapping keeps leftover time; the offset ranges from -jitter/2 to +jitter/2.
		if (elapsed > duration) { 
			// Keep positive
			elapsed = elapsed % duration;
			// Compute offset for next round
			offsetX = random.nextFloat() * jitter - jitter * 0.5f;
			offsetY = random.nextFloat() * jitter - jitter * 0.5f;
		}
		
		return true;
	}
	
	@Override
	public float mapRotation(float width) {		
		// Compute rotation
		final float dx = 0.01f * rangeX;
		float rotDegrees = 0.0f;
		if (elapsed < delay) { // We are currently idle
			rotDegrees = 0;
		} else {
			float fraction = (elapsed - delay) / (duration - delay);
			float dy = (fraction * fraction -
			(fraction - 0.01f) * (fraction - 0.01f)) * rangeY;
			rotDegrees = (float)(Math.atan2(dy, dx) * 180.0 / Math.PI) + 90.0f;
		}
		
		return rotDegrees;
	}
	
	@Override
	public float mapScale(float height) {
		// Compute scale
		float scale = 0.0f;
		if (elapsed < delay) { // We are currently idle
			scale = 0;
		} else {
			scale = (elapsed - delay) / (duration - delay);
		}
		
		return scale;
	}
	
	@Override
	public int mapColor(int color) {
		// Make the image show at the right time
		int newColor = -1;
		// Transparent during the delay, fully opaque afterwards.
		if (elapsed < delay) newColor = 0;
		
		return newColor;
	}
}
