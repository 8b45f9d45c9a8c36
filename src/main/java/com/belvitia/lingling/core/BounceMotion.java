package com.belvitia.lingling.core;

import android.graphics.Point;

import java.util.Random;

/**
 * Alternates between resting in place and gliding to a random point inside an ellipse around the
 * origin.
 */
public class BounceMotion extends Modifier {
	protected boolean resting; // True while resting
	protected float elapsed; // Elapsed time
	protected float duration; // When to switch
	protected float fromX; // Starting position X
	protected float fromY; // Starting position Y
	protected float toX; // Ending position X
	protected float toY; // Ending position Y
	protected final int originX; // Origin X
	protected final int originY; // Origin Y
	protected final float spreadX; // Maximum distance X
	protected final float spreadY; // Maximum distance Y
	protected final float minInterval; // Base time to rest
	protected final float maxInterval; // Base time to glide
	protected Random random; // Random number generator
	
	/** Makes a sprite appear to move in random direction every so often.
	 * @param originX Origin X.
	 * @param originY Origin Y.
	 * @param spreadX Maximum distance X.
	 * @param spreadY Maximum distance Y.
	 * @param minInterval Base time to rest.
	 * @param maxInterval Base time to glide.
	 * @param random Random number generator.
	 */
	public BounceMotion(int originX, int originY,
			float spreadX, float spreadY,
			float minInterval,
			float maxInterval,
			Random random) {
		this.random = random;
		this.originX = originX;
		this.originY = originY;
		this.spreadX = spreadX;
		this.spreadY = spreadY;
		this.minInterval = minInterval;
		this.maxInterval = maxInterval;
		fromX = this.originX;
		fromY = this.originY;
		toX = this.originX;
		toY = this.originY;
		elapsed = 0;
		// Each phase lasts between 0.5 and 1.5 times its base interval.
		duration = minInterval * (0.5f + this.random.nextFloat());
		resting = true;
	}
	
	@Override
	public Point mapPosition(Point position) {
		// Interpolation runs while resting is false; the flag flips in advance
		// before the glide.
		if (!resting) {
			float amount = elapsed / duration;
			float iAmount = 1.0f - amount;
			float skewX = fromX * iAmount + toX * amount;
			float skewY = fromY * iAmount + toY * amount;
			position.set(Math.round(skewX), Math.round(skewY));
		}

		return position;
	}
	
	@Override
	public boolean advance(float deltaTime) {
		// Keep going until we've reached the target
		elapsed += deltaTime;
		if (elapsed >= duration) {
			if (resting) { // Rest over: glide to a new target
				resting = false;
				this.duration = maxInterval * (this.random.nextFloat() + 0.5f);
				float offsetX = this.random.nextFloat() * 2.0f - 1.0f;
				float offsetY = this.random.nextFloat() * 2.0f - 1.0f;
				float lengthSq = offsetX * offsetX + offsetY * offsetY;
				// Points outside the unit circle are pulled onto it, so the target never leaves
				// the spreadX by spreadY ellipse.
				if (lengthSq > 1.0f) {
					float mult = (float)(1.0 / Math.sqrt(lengthSq));
					offsetX *= mult;
					offsetY *= mult;
				}
				toX = originX + offsetX * this.spreadX;
				toY = originY + offsetY * this.spreadY;
			} else { // Glide over: rest
				resting = true;
				this.duration = minInterval * (this.random.nextFloat() + 0.5f); // Time to rest
				fromX = toX;
				fromY = toY;
			}
			elapsed = 0;
		}
		
		// Reports true only while the position is changing.
		return !resting;
	}
}
