/*
 * Rocks a rotation back and forth: advance moves a phase by speed times tick, wrapped past 2π, and
 * mapRotation returns offset plus amplitude times its sine, ignoring the rotation passed in.
 */
package com.belvitia.lingling.core;

public class SineOscillator extends Modifier {
    protected float phase;
    protected final float amplitude;
    protected final float speed;
    protected final float offset;
    
    public SineOscillator(float startAt, float speed, float scale) {
        phase = startAt;
        amplitude = scale;
        this.speed = speed;
        offset = 0.0f;
    }

    public SineOscillator(float startAt, float speed, float scale, float offset) {
        phase = startAt;
        amplitude = scale;
        this.speed = speed;
        this.offset = offset;
    }
    
    @Override
    public boolean advance(float tick) {
        phase += speed * tick;
        if (phase > Math.PI * 2)
            phase = (float)(phase % (Math.PI * 2));
    	return true;
    }
    
    @Override
    public float mapRotation(float w) {
    	// Example: amplitude 10, offset 0 and phase π/2 give 10.
    	return offset + (float)(amplitude * Math.sin(phase));
    }
}
