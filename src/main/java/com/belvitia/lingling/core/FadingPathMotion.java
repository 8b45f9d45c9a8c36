package com.belvitia.lingling.core;

import android.graphics.Point;

public class FadingPathMotion extends Modifier {
  protected float totalLength;
  protected float startDelay;
  protected final int startX;
  protected final int startY;
  protected final int endX;
  protected final int endY;
  // The current progress in the fade cycle, between [0, startDelay+duration].
  protected float progress = 0f;

  public FadingPathMotion(float duration, float startDelay,
                          int startX, int startY, int endX, int endY,
                          Integer initialX, Integer initialY) {
    // One cycle is a still, invisible delay followed by the visible move along the path.
    this.totalLength = duration + startDelay;
    this.startDelay = startDelay;
    this.startX = startX;
    this.startY = startY;
    this.endX = endX;
    this.endY = endY;

    if (initialX != null && this.startX != this.endX) {
      // The initial position is converted to progress within the moving part, after the delay; a
      // Y-derived value overwrites an X-derived one.
      this.progress = startDelay + (float) (initialX - this.startX) / (this.endX - this.startX) * duration;
    }
    if (initialY != null && this.startY != this.endY) {
      this.progress = startDelay + (float) (initialY - this.startY) / (this.endY - this.startY) * duration;
    }
  }

  @Override
  public int mapColor(int color) {
    // Entirely override the color so that we can affect the alpha value.
    return progress < startDelay ? 0
        // Blend a transparent white with a mostly opaque white, which fades
        // the word in and back out over the path.
        : ColorUtils.blend(
              0x00FFFFFF, 0xEEFFFFFF,
              (float) Math.sin((progress - startDelay) / (totalLength - startDelay) *
                               Math.PI));
  }

  @Override
  public Point mapPosition(Point p) {
    // Entirely override the position.
    if (progress < startDelay) p.set(this.startX, this.startY);
    else {
      // After the starting delay, we can start moving and fading.
      float t = (progress - startDelay) / (totalLength - startDelay);
      float x = startX * (1 - t) + endX * t;
      float y = startY * (1 - t) + endY * t;
      p.set(Math.round(x), Math.round(y));
    }
    return p;
  }

  @Override
  public boolean advance(float dt) {
    this.progress += dt;
    // Wrapping restarts the cycle with its delay, so the word reappears at the start point.
    if (this.progress > this.totalLength) this.progress %= this.totalLength;
    return true;
  }
}
