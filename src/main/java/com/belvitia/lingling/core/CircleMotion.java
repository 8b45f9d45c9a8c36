/*
 * Moves a point around an ellipse centred on (centerX, centerY). X follows a cosine over periodX
 * and Y follows a sine over periodY. Each axis has its own progress counter, and advance adds
 * elapsed time to both.
 */
package com.belvitia.lingling.core;

import android.graphics.Point;

public class CircleMotion extends Modifier {
  protected final int centerX;
  protected final int centerY;
  protected final float radiusX;
  protected final float radiusY;
  protected final float periodX;
  protected final float periodY;
  protected float progressX;
  protected float progressY;

  public CircleMotion(int centerX, int centerY, int radiusX, int radiusY,
                      float periodX, float periodY, float startX, float startY) {
    this.centerX = centerX;
    this.centerY = centerY;
    this.radiusX = radiusX;
    this.radiusY = radiusY;
    this.periodX = periodX;
    this.periodY = periodY;
    // Starting offsets are taken modulo their periods, so a start of 5 with period 4 begins at
    // progress 1.
    this.progressX = startX % periodX;
    this.progressY = startY % periodY;
  }

  @Override
  public Point mapPosition(Point p) {
    // With periodX 4 and progressX 1 the angle is π/2, so the cosine is 0 and x lands on centerX.
    float x = (float) Math.cos((progressX / periodX * 2.0f * Math.PI));
    float y = (float) Math.sin((progressY / periodY * 2.0f * Math.PI));
    p.set(Math.round(x * radiusX + centerX), Math.round(y * radiusY + centerY));
    return p;
  }

  @Override
  public boolean advance(float dt) {
    this.progressX += dt;
    // Wrapping only once past the period keeps progress within [0, period], so the angle stays
    // within one turn.
    if (this.progressX > this.periodX) this.progressX %= this.periodX;

    this.progressY += dt;
    if (this.progressY > this.periodY) this.progressY %= this.periodY;
    return true;
  }
}
