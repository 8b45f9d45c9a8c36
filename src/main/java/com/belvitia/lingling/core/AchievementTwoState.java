package com.belvitia.lingling.core;

/**
 * Reveals the second result row at y 205, then waits 0.8s before moving to the drum state.
 */
class AchievementTwoState implements GameState {
  final ResultsScreen screen;

  AchievementTwoState(ResultsScreen resultsScreen) {
    this.screen = resultsScreen;
  }

  @Override
  public GameState getNext() {
    return screen.drumState;
  }

  @Override
  public void update(float delta, float progress) {
  }

  @Override
  public void enter(GameState previous) {
    screen.emitSparkles(100, 205, 700, 205, -5583617, -5583617, 48, 0.75f);
    screen.wordFactorLabel.enabled = true;
    screen.wordValue.enabled = true;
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
