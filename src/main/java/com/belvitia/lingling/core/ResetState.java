/*
 * Puts every results element into the state the reveal sequence ends in: title at full accent
 * colour, scale 1 and y 80, all labels and values enabled, the count showing the final score and
 * both buttons parked at y 410. It returns -1 as duration and names fadeOutState as next.
 */
package com.belvitia.lingling.core;

class ResetState implements GameState {
  final ResultsScreen screen;

  ResetState(ResultsScreen resultsScreen) {
    this.screen = resultsScreen;
  }

  @Override
  public GameState getNext() {
    return screen.fadeOutState;
  }

  @Override
  public void update(float delta, float progress) {
  }

  @Override
  public void enter(GameState previous) {
    screen.title.enabled = true;
    screen.title.frame = screen.accentTexture;
    screen.title.scale = 1.0f;
    screen.title.position.y = screen.host.toPixelY(80);
    screen.pointsEarnedLabel.enabled = true;
    screen.wordFactorLabel.enabled = true;
    screen.achievementFactorLabel.enabled = true;
    screen.difficultyFactorLabel.enabled = true;
    screen.finalScoreLabel.enabled = true;
    screen.pointsValue.enabled = true;
    screen.wordValue.enabled = true;
    screen.achievementValue.enabled = true;
    screen.difficultyValue.enabled = true;
    screen.countValue.enabled = true;
    screen.countValue.text = String.valueOf(screen.finalScore);
    screen.scoreButton.position.y = screen.host.toPixelY(410);
    // Clearing the animator keeps a slide started by ScoreCountState or ColorFadeState from moving
    // the button off y 410 again.
    screen.scoreButton.animator = null;
    screen.scoreButton.enabled = true;
    screen.okButton.position.y = screen.host.toPixelY(410);
    screen.okButton.animator = null;
    screen.okButton.enabled = true;
  }

  @Override
  public void leave(GameState next, boolean forced) {
  }

  @Override
  public float getDuration() {
    return -1.0f;
  }
}
