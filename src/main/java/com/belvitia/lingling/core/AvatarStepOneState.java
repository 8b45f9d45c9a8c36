/*
 * First avatar tutorial step: it shows the menu mock drawn by buildMenu, hides the editor layer
 * and shows one arrow hint at 560,370. Like the other steps it has no successor and a -1 duration,
 * so TutorialScreen's arrows move on.
 */
package com.belvitia.lingling.core;

class AvatarStepOneState implements GameState {
  final AvatarTutorialScreen screen;

  AvatarStepOneState(AvatarTutorialScreen avatarScreen) {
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
    // The $button$ placeholder in the step text is replaced by the translated config_avatar label
    // wrapped in single quotes.
    screen.textBox.setText(screen.resources.translate("tutorial_avatar_1").replace("$button$", "'" + screen.resources.translate("config_avatar") + "'"));
    screen.tutorialLayer.enabled = true;
    screen.root.enabled = false;
    screen.setTextPosition(400, 450);
    screen.setPanelPosition(255, 115);
    screen.showLeftHint(560, 370, 160.0f);
  }

  @Override
  public void leave(GameState next, boolean forced) {
  }

  @Override
  public float getDuration() {
    return -1.0f;
  }
}
