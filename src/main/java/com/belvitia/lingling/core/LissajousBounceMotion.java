package com.belvitia.lingling.core;

import android.graphics.Point;

/**
 * A Lissajous path from start to end whose vertical wobble is folded to one side, so it reads as
 * bouncing.
 */
public class LissajousBounceMotion extends LissajousMotion {
  public LissajousBounceMotion(float duration, int startX, int startY, int endX, int endY,
                       Integer initialX, Integer initialY,
                       float spinSpeed,
                       float phaseSpeedX, float phaseSpeedY,
                       int amplitudeX, int amplitudeY,
                       java.util.Random random) {
    super(duration, startX, startY, endX, endY, initialX, initialY, spinSpeed,
          phaseSpeedX, phaseSpeedY, amplitudeX, amplitudeY, random);
  }

  @Override
  public Point mapPosition(Point position) {
    // Map to time value.  Linear mapping for the most part but the ends
    // of the line will be offset by the periodic value.
    float t = elapsed / duration;
    // The X offset swings to both sides of the line, unlike the Y offset below.
    float offsetX = (float) (amplitudeX * Math.sin(phaseX));
    // Taking the absolute value and subtracting keeps the Y offset on one side of the line, so the
    // sprite bounces away from it and never crosses below.
    float offsetY = (float) Math.abs(amplitudeY * Math.sin(phaseY));
    // Example: start 0, end 100, t 0.5 gives x 50 plus the current X offset.
    float x = startX * (1 - t) + endX * t + offsetX;
    float y = startY * (1 - t) + endY * t - offsetY;

    position.set(Math.round(x), Math.round(y));
    return position;
  }
}
