/*
 * Drops the results title in over 0.4 seconds, raising its alpha while shrinking it from scale 5
 * to 1 and moving it from y -20 to 80, then once snaps it to final values, plays the
 * congratulations voice and sparkles; sparkState follows after 2.5 seconds.
 */
package com.belvitia.lingling.core;

class TitleDropState implements GameState {
  final ResultsScreen screen;
  private boolean triggered;

  TitleDropState(ResultsScreen resultsScreen) {
    this.screen = resultsScreen;
    this.triggered = false;
  }

  @Override
  public GameState getNext() {
    return screen.sparkState;
  }

  @Override
  public void update(float delta, float elapsed) {
    if (elapsed >= 0.4f) {
        // Title has landed: play the jingle and sparkles once
        if (!triggered) {
        screen.resources.playEffect("vocal/congratulations");
        screen.title.frame = screen.accentTexture;
        screen.title.scale = 1.0f;
        screen.title.position.y = screen.host.toPixelY(80);
        screen.emitSparkles(100, 115, 700, 115, 0xFFFFEE20, 0xEE4000, 48, 1.5f);
        this.triggered = true;
        return;
      }
        return;
    }
    // At elapsed 0.2, t is 0.5: scale is 3 and y is halfway between the two pixel positions.
    float t = elapsed / 0.4f;
    screen.title.enabled = true;
    screen.title.frame = ColorUtils.blend(screen.accentTexture & 0xFFFFFF, screen.accentTexture, t);
    screen.title.scale = (5.0f * (1.0f - t)) + (1.0f * t);
    screen.title.position.y = Math.round((screen.host.toPixelY(-20) * (1.0f - t)) + (screen.host.toPixelY(80) * t));
  }

  @Override
  public void enter(GameState previous) {
    // Reset on entry so the landing effects play again each time the title drop runs.
    this.triggered = false;
  }

  @Override
  public void leave(GameState next, boolean forced) {
  }

  @Override
  public float getDuration() {
    return 2.5f;
  }
}
