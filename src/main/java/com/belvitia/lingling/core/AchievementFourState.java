package com.belvitia.lingling.core;

/**
 * Reveals the fourth result row at y 285, then waits 0.8s before moving to the score count state.
 */
class AchievementFourState implements GameState {
  final ResultsScreen screen;

  AchievementFourState(ResultsScreen resultsScreen) {
    this.screen = resultsScreen;
  }

  @Override
  public GameState getNext() {
    return screen.scoreCountState;
  }

  @Override
  public void update(float delta, float progress) {
  }

  @Override
  public void enter(GameState previous) {
    screen.emitSparkles(100, 285, 700, 285, -5583617, -5583617, 48, 0.75f);
    screen.difficultyFactorLabel.enabled = true;
    screen.difficultyValue.enabled = true;
    screen.resources.playEffect("sfx/achiev");
  }

  @Override
  public void leave(GameState next, boolean forced) {
  }

  @Override
  public float getDuration() {
    return 0.8f;
  }
}
