package com.belvitia.lingling.core;

/**
 * Spins at a fixed speed in degrees per second, scaled by spinner when one is given.
 */
public class RotationMotion extends Modifier {
	protected float angle; // Angle
	protected final float speed; // Rotation speed
	protected final ScaleFactor spinner; // Speed changer
	
	/** Creates a modifier to rotate the image at fixed speed.
	 * @param startAngle Starting angle.
	 * @param speed Rotation speed.
	 * @param spinner Scale factor controlling the speed. */
	public RotationMotion(float startAngle, float speed, ScaleFactor spinner) {
		angle = startAngle;
		this.speed = speed;
		this.spinner = spinner;
	}
	
	@Override
	public boolean advance(float deltaTime) {
		float modulatedSpeed = this.speed;
		if (this.spinner != null) modulatedSpeed *= spinner.scale;
		
		// Update rotation
		angle += modulatedSpeed * deltaTime;
		// Keeps the angle in 0 to 360, assuming one step turns less than a full circle.
		if (angle > 360.0f) angle -= 360.0f;
		if (angle < 0.0f) angle += 360.0f;
		
		return true;
	}
	
	@Override
	public float mapRotation(float width) {
		return angle;
	}
}
