/*
 * Second avatar tutorial step: entry sets the translated text, shows the editor layer, places the
 * panel at 505,285 and shows both arrow hints unrotated at y 50, beside the left and right buttons
 * drawn at x 300 and 540.
 */
package com.belvitia.lingling.core;

class AvatarStepTwoState implements GameState {
  final AvatarTutorialScreen screen;

  AvatarStepTwoState(AvatarTutorialScreen avatarScreen) {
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
    screen.textBox.setText(screen.resources.translate("tutorial_avatar_2"));
    // Both layer flags are set here because arriving back from step one, which hides root, must
    // undo that swap.
    screen.tutorialLayer.enabled = false;
    screen.root.enabled = true;
    screen.setTextPosition(400, 450);
    screen.setPanelPosition(505, 285);
    screen.showLeftHint(305, 50, 0.0f);
    screen.showRightHint(540, 50, 0.0f);
  }

  @Override
  public void leave(GameState next, boolean forced) {
  }

  @Override
  public float getDuration() {
    return -1.0f;
  }
}
