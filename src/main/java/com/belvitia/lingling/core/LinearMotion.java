package com.belvitia.lingling.core;

import android.graphics.Point;

/**
 * Moves repeatedly from start to end over duration seconds, jumping back to the start after each
 * trip.
 */
public class LinearMotion extends Modifier {
	protected float progress = 0f; // Amount of progress
	protected final int startX; // Starting position
	protected final int startY; // Starting position
	protected final int endX; // End position
	protected final int endY; // End position
	protected float duration; // Duration in seconds
	
	/** Initializes a new instance of <code>LinearMotion</code> class. 
	 * @param duration Number of seconds it will take to complete a trip.
	 * @param startX Starting position.
	 * @param startY Starting position.
	 * @param endX End position.
	 * @param endY End position.
	 * @param startAtX Optional starting position.
	 * @param startAtY Optional starting position. */
	public LinearMotion(float duration, int startX, int startY,
			int endX, int endY, Integer startAtX, Integer startAtY) {
		this.duration = duration;
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		
		// The default is to start at the beginning
		if (startAtX != null && this.startX != this.endX)
			progress = (float)(startAtX - this.startX) / (this.endX - this.startX) * this.duration;
		if (startAtY != null && this.startY != this.endY)
			progress = (float)(startAtY - this.startY) / (this.endY - this.startY) * this.duration;
	}
	
	@Override
	public Point mapPosition(Point position) {
		// Map the start to the end
		float amount = progress / duration;
		float posX = startX * (1.0f - amount) + endX * amount;
		float posY = startY * (1.0f - amount) + endY * amount;
		
		// Rounding
		posX = Math.round(posX);
		posY = Math.round(posY);
		
		position.set((int)posX, (int)posY);
		return position;
	}
	
	@Override
	public boolean advance(float deltaTime) {
		// Update elapsed time
		progress += deltaTime;
		// Keep positive
		if (progress > duration) progress = progress % duration;
		return true;
	}
}
