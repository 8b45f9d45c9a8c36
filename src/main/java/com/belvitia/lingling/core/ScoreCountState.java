/*
 * Counts the final score up over 1.2 seconds after sparkling its row at y 345 and sliding both
 * buttons up from 540 to 410. Scores of 10 or less appear at once; leave always writes the exact
 * score before revealAllState.
 */
package com.belvitia.lingling.core;

class ScoreCountState implements GameState {
  final ResultsScreen screen;

  /**
   * Time since the last count tick; enter resets it so each run starts on a fresh tick.
   */
  private float elapsed;

  ScoreCountState(ResultsScreen resultsScreen) {
    this.screen = resultsScreen;
    this.elapsed = 0.0f;
  }

  @Override
  public GameState getNext() {
    return screen.revealAllState;
  }

  @Override
  public void update(float delta, float progress) {
    // Count up in ticks of 0.1s only when the total is large enough
    if (screen.finalScore > 10) {
      this.elapsed += delta;
      if (this.elapsed > 0.1f) {
        // Subtracting 0.1 instead of zeroing keeps leftover time, so ticks hold a 0.1-second
        // rhythm despite uneven frame deltas.
        this.elapsed -= 0.1f;
        // progress over 1.2 scales the count: with a final score of 500, progress 0.6 shows 250;
        // the cast truncates, which leave corrects.
        screen.countValue.text = String.valueOf((int) ((progress / 1.2f) * screen.finalScore));
        screen.resources.playSound(screen.ticSound);
      }
    }
  }

  @Override
  public void enter(GameState previous) {
    screen.emitSparkles(100, 345, 700, 345, -1, -1, 48, 0.75f);
    screen.finalScoreLabel.enabled = true;
    screen.countValue.enabled = true;
    this.elapsed = 0.0f;
    screen.countValue.text = String.valueOf(0);
    screen.scoreButton.position.y = screen.host.toPixelY(540);
    screen.scoreButton.animator = new EaseOutMotion(screen.scoreButton, screen.scoreButton.position.x, screen.host.toPixelY(540), screen.scoreButton.position.x, screen.host.toPixelY(410), 2.0f, 0.6f, 0.0f);
    screen.scoreButton.enabled = true;
    screen.okButton.position.y = screen.host.toPixelY(540);
    screen.okButton.animator = new EaseOutMotion(screen.okButton, screen.okButton.position.x, screen.host.toPixelY(540), screen.okButton.position.x, screen.host.toPixelY(410), 2.0f, 0.6f, 0.2f);
    screen.okButton.enabled = true;
    if (screen.finalScore <= 10) {
        screen.countValue.text = String.valueOf(screen.finalScore);
        screen.resources.playSound(screen.ticSound);
    }
  }

  @Override
  public void leave(GameState next, boolean forced) {
    screen.countValue.text = String.valueOf(screen.finalScore);
  }

  @Override
  public float getDuration() {
    return 1.2f;
  }
}
