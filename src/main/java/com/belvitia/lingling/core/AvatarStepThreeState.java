/*
 * Third avatar tutorial step: entry sets the translated text, shows the editor layer over the
 * hidden menu mock, places the panel at 505,115 and shows both arrow hints, rotated +30 and -30.
 * getNext is null and duration -1, so navigation comes from TutorialScreen.
 */
package com.belvitia.lingling.core;

class AvatarStepThreeState implements GameState {
  final AvatarTutorialScreen screen;

  AvatarStepThreeState(AvatarTutorialScreen avatarScreen) {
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
    screen.textBox.setText(screen.resources.translate("tutorial_avatar_3"));
    screen.tutorialLayer.enabled = false;
    screen.root.enabled = true;
    screen.setTextPosition(400, 450);
    screen.setPanelPosition(505, 115);
    screen.showLeftHint(285, 280, 30.0f);
    screen.showRightHint(560, 280, -30.0f);
  }

  @Override
  public void leave(GameState next, boolean forced) {
  }

  @Override
  public float getDuration() {
    return -1.0f;
  }
}
