/*
 * Replaces LissajousMotion's rotation with a heading that faces the direction of travel. Each call
 * recomputes the parent's line-plus-sinusoid position from the current fields, while advance alone
 * moves them. It then derives an angle from the step since the last recorded point. lastX, lastY
 * and heading persist between calls, and the incoming rotation is ignored.
 */
package com.belvitia.lingling.core;

public class HeadingMotion extends LissajousMotion {
  public HeadingMotion(float duration, int startX, int startY, int endX, int endY,
                       Integer initialX, Integer initialY,
                       float spinSpeed,
                       float phaseSpeedX, float phaseSpeedY,
                       int amplitudeX, int amplitudeY,
                       java.util.Random random) {
    super(duration, startX, startY, endX, endY, initialX, initialY, spinSpeed,
          phaseSpeedX, phaseSpeedY, amplitudeX, amplitudeY, random);
  }

  // Keep track of x,y positions and compute heading angle.
  protected float lastX = 0f;
  protected float lastY = 0f;
  protected float heading = 0f;

  @Override
  public float mapRotation(float rotation) {
    // Entirely recompute position.
    float t = elapsed / duration;
    float offsetX = (float) (amplitudeX * Math.sin(phaseX));
    float offsetY = (float) (amplitudeY * Math.sin(phaseY));
    float x = startX * (1 - t) + endX * t + offsetX;
    float y = startY * (1 - t) + endY * t + offsetY;

    // Update heading based on difference between last and current.
    float dx = x - lastX;
    float dy = y - lastY;
    // Both components must exceed 0.01 before the heading and last point change. Smaller steps
    // keep the old heading and accumulate until large enough.
    if (Math.abs(dx) > 0.01f && Math.abs(dy) > 0.01f) {
      // atan2 gives 0° along +X, and 90 is added, so a step with dx 1 and dy 1 gives 45 + 90 =
      // 135.
      heading = (float) (Math.atan2(dy, dx) * 180.0f / Math.PI) + 90.0f;
      lastX = x;
      lastY = y;
    }
    return heading;
  }
}
