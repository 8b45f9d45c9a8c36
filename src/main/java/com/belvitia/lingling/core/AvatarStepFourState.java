/*
 * Fourth avatar tutorial step: entry sets the translated text, shows the editor layer instead of
 * the menu mock, places the panel at 505,115 and shows only the left arrow hint. It has no
 * successor and a -1 duration, leaving step changes to TutorialScreen's arrows.
 */
package com.belvitia.lingling.core;

class AvatarStepFourState implements GameState {
  final AvatarTutorialScreen screen;

  AvatarStepFourState(AvatarTutorialScreen avatarScreen) {
    this.screen = avatarScreen;
  }

  @Override
  public GameState getNext() {
    return null;
  }

  @Override
  public void update(float delta, float progress) {
  }

  @Override
  public void enter(GameState previous) {
    screen.textBox.setText(screen.resources.translate("tutorial_avatar_4"));
    screen.tutorialLayer.enabled = false;
    screen.root.enabled = true;
    screen.setTextPosition(400, 450);
    screen.setPanelPosition(505, 115);
    screen.showLeftHint(180, 270, -60.0f);
  }

  @Override
  public void leave(GameState next, boolean forced) {
  }

  @Override
  public float getDuration() {
    return -1.0f;
  }
}
