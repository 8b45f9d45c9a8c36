/*
 * Keeps LissajousMotion's position but repurposes angle as a time counter over a period of
 * spinSpeed. Rotation becomes a sine wave of that counter scaled by amplitude, so the sprite rocks
 * back and forth instead of spinning.
 */
package com.belvitia.lingling.core;

public class SineWaveMotion extends LissajousMotion {
  protected final float amplitude;

  public SineWaveMotion(float duration, int startX, int startY, int endX, int endY,
                        Integer initialX, Integer initialY,
                        float spinSpeed,
                        float phaseSpeedX, float phaseSpeedY,
                        int amplitudeX, int amplitudeY,
                        java.util.Random random,
                        float amplitude) {
    super(duration, startX, startY, endX, endY, initialX, initialY, spinSpeed,
          phaseSpeedX, phaseSpeedY, amplitudeX, amplitudeY, random);
    this.amplitude = amplitude;
  }

  @Override
  public float mapRotation(float width) {
    // With spinSpeed 2 and angle 0.5 this is sin(2π·0.25) = 1, giving full amplitude; angle 1
    // brings it back to 0.
    return (float) (amplitude * Math.sin((float) (2.0f * Math.PI * (angle / spinSpeed))));
  }

  @Override
  public boolean advance(float dt) {
    this.elapsed += dt;
    if (this.elapsed > this.duration) this.elapsed %= this.duration;

    // Advance the wave and keep it within one period, [0, spinSpeed]
    this.angle += dt;
    if (this.angle > spinSpeed) this.angle %= spinSpeed;
    
    // Increase the phase by the phase speed, and then keep the phase in the
    // range [0, 2 * PI]
    this.phaseX += this.phaseSpeedX * dt;
    if (this.phaseX > 2.0 * Math.PI) this.phaseX %= 2.0 * Math.PI;

    this.phaseY += this.phaseSpeedY * dt;
    if (this.phaseY > 2.0 * Math.PI) this.phaseY %= 2.0 * Math.PI;
    return true;
  }
}
