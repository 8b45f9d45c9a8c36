/*
 * Builds the avatar tutorial: five step states are listed in the order TutorialScreen walks them,
 * and leaving returns to the learn screen. The constructor draws the main-menu mock with entry 2
 * highlighted on tutorialLayer and the avatar editor's sprites on root, and the steps switch
 * between the two layers.
 */
package com.belvitia.lingling.core;

public class AvatarTutorialScreen extends TutorialScreen {
  GameState stepOne = new AvatarStepOneState(this);
  GameState stepTwo = new AvatarStepTwoState(this);
  GameState stepThree = new AvatarStepThreeState(this);
  GameState stepFour = new AvatarStepFourState(this);
  GameState stepFive = new AvatarStepFiveState(this);

  public AvatarTutorialScreen(SceneHost host, GameEngine engine, ResourceManager resources) {
    super(host, engine, resources, engine.learnScreen);
    // Array order is the navigation order; currentStep indexes into it.
    this.steps = new GameState[]{this.stepOne, this.stepTwo, this.stepThree, this.stepFour, this.stepFive};
    this.title = resources.translate("tutorial_avatar_title");
    buildMenu(2);
    new Sprite(host, this.root, resources.loadSprite("extras/tiger", false, true, false), 445, 244);
    new Sprite(host, this.root, resources.getSprite("menu/menu_item_half"), 420, 40).frame = -1140850689;
    new Sprite(host, this.root, resources.getSprite("learn/good"), 680, 120);
    new Sprite(host, this.root, resources.getSprite("learn/bad"), 680, 360);
    // 3 x 7 grid of colour swatches
    for (int row = 0; row < 3; row++) {
      for (int col = 0; col < 7; col++) {
        int color = AvatarMenu.colors[(row * 7) + col];
        // row drives x and col drives y: index 20 (row 2, col 6) lands at x 204, y 432, so the
        // grid uses colours 0 to 20 of AvatarMenu.colors.
        new Sprite(host, this.root, resources.loadSprite("menu/color", false, true, false), (row * 64) + 140 - 64, (col * 64) + 240 - 192).frame = color;
      }
    }
    new Label(host, this.root, resources.translate(AvatarMenu.partKeys[0]), 420, 40, 120, 60, -1, 36.0f, true, 5, 2, 2);
    new Sprite(host, this.root, resources.getSprite("menu/btn_left1"), 300, 40);
    new Sprite(host, this.root, resources.getSprite("menu/btn_right1"), 540, 40);
    new Sprite(host, this.root, resources.getSprite("menu/btn_left2"), 280, 280);
    new Sprite(host, this.root, resources.getSprite("menu/btn_right2"), 560, 280);
  }
}
