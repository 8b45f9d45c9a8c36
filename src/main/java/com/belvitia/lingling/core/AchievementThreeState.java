/*
 * Reveals the achievement-factor row of the results screen by sparkling across y 245 from x 100 to
 * 700, enabling its label and value and playing the achievement sound, then moves to flashState
 * after 0.8 seconds.
 */
package com.belvitia.lingling.core;

class AchievementThreeState implements GameState {
  final ResultsScreen screen;

  AchievementThreeState(ResultsScreen resultsScreen) {
    this.screen = resultsScreen;
  }

  @Override
  public GameState getNext() {
    return screen.flashState;
  }

  @Override
  public void update(float delta, float progress) {
  }

  @Override
  public void enter(GameState previous) {
    screen.emitSparkles(100, 245, 700, 245, -5583617, -5583617, 48, 0.75f);
    screen.achievementFactorLabel.enabled = true;
    screen.achievementValue.enabled = true;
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
