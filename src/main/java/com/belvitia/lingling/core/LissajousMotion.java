package com.belvitia.lingling.core;

import android.graphics.Point;

/**
 * Moves a word along the straight line from one spot on the screen to
 * another, offset by a sinusoid in X and another in Y.
 * <p>
 * Normally '(1 - t) * P0 + t * P1' would describe the linear motion from
 * points P0 to P1. Each axis adds b * sin(c) to that, where b is an amplitude
 * and c is a phase that grows with its own phase speed. A second motion is
 * encoded as an angle that spins at a constant speed.
 * <p>
 * The initial phases and spin angle are randomized so that the words don't
 * all move in the same way.
 */
public class LissajousMotion extends Modifier {
  protected float duration;
  protected final int startX;
  protected final int startY;
  protected final int endX;
  protected final int endY;
  protected final float spinSpeed;
  protected final float phaseSpeedX;
  protected final float phaseSpeedY;
  protected final int amplitudeX;
  protected final int amplitudeY;

  protected float elapsed = 0f;
  protected float angle = 0f;
  protected float phaseX = 0f;
  protected float phaseY = 0f;

  public LissajousMotion(float duration, int startX, int startY, int endX, int endY,
                         Integer initialX, Integer initialY,
                         float spinSpeed,
                         float phaseSpeedX, float phaseSpeedY,
                         int amplitudeX, int amplitudeY,
                         java.util.Random random) {
    this.duration = duration;
    this.startX = startX;
    this.startY = startY;
    this.endX = endX;
    this.endY = endY;
    this.spinSpeed = spinSpeed;
    this.amplitudeX = amplitudeX;
    this.amplitudeY = amplitudeY;
    this.phaseSpeedX = phaseSpeedX;
    this.phaseSpeedY = phaseSpeedY;

    // Assign the initial spin angle randomly.
    if (Math.abs(this.spinSpeed) > 0.01f) {
      this.angle = 360.0f * random.nextFloat();
    }
    // Assign initial phases randomly.
    this.phaseX = (float) (2.0f * Math.PI * random.nextFloat()); // Phase.
    this.phaseY = (float) (2.0f * Math.PI * random.nextFloat()); // Phase.

    // Set the elapsed time parameter based on the initial x or y position
    // of the word.
    if (initialX != null && this.startX != this.endX) {
      // Solves the linear mapping backwards for t, so a word placed mid-path starts at that point
      // of its cycle; e.g. start 0, end 200, initial 50, duration 8 gives elapsed 2.
      this.elapsed = (float) (initialX - this.startX) / (this.endX - this.startX) * this.duration;
    }
    // When both initial coordinates are given and both axes move, the Y-derived time overwrites
    // the X-derived one.
    if (initialY != null && this.startY != this.endY) {
      this.elapsed = (float) (initialY - this.startY) / (this.endY - this.startY) * this.duration;
    }
  }

  // Returns the current spin angle.
  @Override
  public float mapRotation(float width) {
    // The width mapping is used to carry the spin angle in degrees rather than a width.
    return angle;
  }

  @Override
  public Point mapPosition(Point p) {
    // Map to time value.  Linear mapping for the most part but the ends
    // of the line will be offset by the periodic value.
    float t = elapsed / duration;
    // With the sinusoid added, the word sits at the path ends only when both sines are zero.
    float offsetX = (float) (amplitudeX * Math.sin(phaseX));
    float offsetY = (float) (amplitudeY * Math.sin(phaseY));
    float x = startX * (1 - t) + endX * t + offsetX;
    float y = startY * (1 - t) + endY * t + offsetY;

    p.set(Math.round(x), Math.round(y));
    return p;
  }

  @Override
  public boolean advance(float dt) {
    this.elapsed += dt;
    // Wraps the path so the word restarts at the start point once duration is passed; the modulo
    // keeps any overshoot.
    if (this.elapsed > this.duration) this.elapsed %= this.duration;

    // Spin and keep the angle in the range [0, 360]
    this.angle += this.spinSpeed * dt;
    // A single add or subtract per step keeps the angle in range only while spinSpeed * dt stays
    // under 360.
    if (this.angle < 0) this.angle += 360;
    if (this.angle > 360) this.angle -= 360;

    // Increase the phase by the phase speed, and then keep the phase in the
    // range [0, 2 * PI]
    this.phaseX += this.phaseSpeedX * dt;
    // Phases only grow when phase speeds are positive; a negative speed would leave the phase
    // unbounded below.
    if (this.phaseX > 2.0 * Math.PI) this.phaseX %= 2.0 * Math.PI;

    this.phaseY += this.phaseSpeedY * dt;
    if (this.phaseY > 2.0 * Math.PI) this.phaseY %= 2.0 * Math.PI;
    return true;
  }
}
