/*
 * Fifth avatar tutorial step: entry sets the translated text, keeps the editor layer shown and the
 * menu mock hidden, places the panel at 255,200 and shows both arrow hints. It names no successor
 * and returns -1 as its duration, so TutorialScreen's arrow buttons drive every step change.
 */
package com.belvitia.lingling.core;

class AvatarStepFiveState implements GameState {
  final AvatarTutorialScreen screen;

  AvatarStepFiveState(AvatarTutorialScreen avatarScreen) {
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
    screen.textBox.setText(screen.resources.translate("tutorial_avatar_5"));
    screen.tutorialLayer.enabled = false;
    screen.root.enabled = true;
    screen.tutorialLayer.enabled = false;
    screen.root.enabled = true;
    screen.setTextPosition(400, 450);
    screen.setPanelPosition(255, 200);
    screen.showLeftHint(640, 130, 75.0f);
    screen.showRightHint(640, 360, 115.0f);
  }

  @Override
  public void leave(GameState next, boolean forced) {
  }

  @Override
  public float getDuration() {
    return -1.0f;
  }
}
