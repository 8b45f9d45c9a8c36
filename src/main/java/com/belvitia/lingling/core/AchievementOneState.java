/*
 * Reveals the points-earned row of the results screen by sparkling across y 165 from x 100 to 700,
 * enabling its label and value and playing the achievement sound, then moves to wordRowState after
 * 0.8 seconds.
 */
package com.belvitia.lingling.core;

class AchievementOneState implements GameState {
  final ResultsScreen screen;

  AchievementOneState(ResultsScreen resultsScreen) {
    this.screen = resultsScreen;
  }

  @Override
  public GameState getNext() {
    return screen.wordRowState;
  }

  @Override
  public void update(float delta, float progress) {
  }

  @Override
  public void enter(GameState previous) {
    screen.emitSparkles(100, 165, 700, 165, -5583617, -5583617, 48, 0.75f);
    screen.pointsEarnedLabel.enabled = true;
    screen.pointsValue.enabled = true;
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
