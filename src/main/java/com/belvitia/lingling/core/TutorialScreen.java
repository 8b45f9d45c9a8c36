/*
 * Runs a stepped tutorial over a GameState array that a subclass supplies. invalidate rewinds to
 * the first step of the current range and enters it through the StateMachine; the left and right
 * arrow buttons move currentStep within the half-open range from first to end, refreshing the
 * header label and arrow images, hiding all hints and then transitioning, so each step's enter
 * re-shows only the hints it needs. Stepping past either end calls onBackPressed, which returns to
 * parentScene. Subclasses place text, panel and hints with the protected helpers and may call
 * buildMenu to draw a main-menu mock.
 */
package com.belvitia.lingling.core;

public class TutorialScreen extends RootNode implements ButtonListener {
  /**
   * Set by subclasses after this constructor; while null, invalidate enters no step and the arrow
   * buttons are not handled.
   */
  protected GameState[] steps;
  protected String title;
  protected int currentStep = 0;

  /**
   * first and end bound the steps in use, end exclusive; setRange keeps 0 <= first <= end <=
   * steps.length.
   */
  protected int first = 0;
  protected int end = 0;

  /**
   * Sound handles stay -1 until the constructor loads them.
   */
  protected int popSound = -1;
  protected int rightSound = -1;
  protected int leftSound = -1;

  protected ResourceManager resources;
  protected GameEngine game;
  /**
   * Where onBackPressed goes; the constructor falls back to the title screen when none is given.
   */
  protected RootNode parentScene;

  protected StateMachine stateMachine;

  protected ParticleLayer root;
  protected ParticleLayer tutorialLayer;
  protected ParticleLayer overlayLayer;
  protected ParticleLayer hintLayer;
  protected ParticleLayer topLayer;

  protected Sprite background;
  protected Sprite leftHint;
  protected Sprite rightHint;
  protected Sprite bottomHint;
  protected Sprite textBackground;

  protected Label label;

  protected Button leftButton;
  protected Button rightButton;

  protected Sprite bigPanel;

  protected WrappedText textBox;

  public TutorialScreen(SceneHost host, GameEngine engine, ResourceManager resources, RootNode parentScene) {
    super(host);
    this.resources = resources;
    this.game = engine;
    this.parentScene = parentScene;
    if (this.parentScene == null)
        this.parentScene = this.game.titleScreen;
    this.stateMachine = new StateMachine();
    this.root = new ParticleLayer(host, this);
    this.tutorialLayer = new ParticleLayer(host, this);
    this.overlayLayer = new ParticleLayer(host, this);
    this.hintLayer = new ParticleLayer(host, this);
    this.topLayer = new ParticleLayer(host, this);
    this.background = new Sprite(host, this.root, resources.getSprite("bg/main/bgconfig"), 400, 240);
    this.leftHint = new Sprite(host, this.hintLayer, resources.loadSprite("btn/arrow2", false, true, false), 300, 140);
    this.leftHint.pivotY = 0.0f;
    this.leftHint.animator = new ColorFade(1.5f, 1.01f, 1.075f, -40960, -40960);
    this.leftHint.frame = -40960;
    this.rightHint = new Sprite(host, this.hintLayer, resources.loadSprite("btn/arrow2", false, true, false), 500, 140);
    this.rightHint.pivotY = 0.0f;
    this.rightHint.animator = new ColorFade(1.5f, 1.01f, 1.075f, -40960, -40960);
    this.rightHint.frame = -40960;
    this.bottomHint = new Sprite(host, this.hintLayer, resources.loadSprite("btn/arrow4", false, true, false), 500, 340);
    this.bottomHint.pivotX = this.bottomHint.width;
    this.bottomHint.animator = new SineOscillator(0.0f, 1.5f, 15.0f);
    this.bottomHint.frame = -10420480;
    this.textBackground = new Sprite(host, this.hintLayer, resources.loadSprite("menu/tut_small", true, true, false), 400, 30);
    this.textBackground.frame = -856756498;
    // Placeholder text; refreshLabels replaces it with the header text.
    this.label = new Label(host, this.textBackground, "SAMPLE TEXT", 0, 0, 460, 40, -16777216, 24.0f, true, 1, 2, 2);
    // Both glow sprites start at 0,0 and are moved onto the arrow buttons once those are aligned
    // below.
    Sprite leftGlow = new Sprite(host, this.hintLayer, resources.getSprite("menu/glow"), 0, 0);
    leftGlow.animator = new ColorFade(1.5f, 0.68f, 0.75f, -2130706433, -570425345);
    Sprite rightGlow = new Sprite(host, this.hintLayer, resources.getSprite("menu/glow"), 0, 0);
    rightGlow.animator = new ColorFade(1.5f, 0.68f, 0.75f, -2130706433, -570425345);
    this.leftButton = new Button(host, this.hintLayer, resources.loadSprite("btn/arrow_left", false, true, false), resources.loadSprite("btn/arrow_left_down", false, true, true), 40, 40);
    this.leftButton.listener = this;
    this.leftButton.position.x = host.alignLeft((int) (this.leftButton.width * this.leftButton.unitScale));
    this.leftButton.position.y = host.alignBottom((int) (this.leftButton.height * this.leftButton.unitScale));
    // Copied only after alignment; taking the position earlier would leave the glow at the
    // button's unaligned 40,40.
    leftGlow.position.x = this.leftButton.position.x;
    leftGlow.position.y = this.leftButton.position.y;
    this.rightButton = new Button(host, this.hintLayer, resources.loadSprite("btn/arrow_right", false, true, false), resources.loadSprite("btn/arrow_right_down", false, true, true), 760, 40);
    this.rightButton.listener = this;
    this.rightButton.position.x = host.alignRight((int) (this.rightButton.width * this.rightButton.unitScale));
    this.rightButton.position.y = host.alignBottom((int) (this.rightButton.height * this.rightButton.unitScale));
    // Same as the left glow: copied only after the right button has been aligned.
    rightGlow.position.x = this.rightButton.position.x;
    rightGlow.position.y = this.rightButton.position.y;
    this.bigPanel = new Sprite(host, this.hintLayer, resources.loadSprite("menu/tut_big", true, true, false), 300, 280);
    this.bigPanel.frame = -856756498;
    this.textBox = new WrappedText(host, this.bigPanel, 0, 0, 405, 200);
    this.textBox.color = -16777216;
    this.textBox.textSize = 24.0f;
    this.textBox.fontId = 0;
    this.textBox.offsetX = 2;
    this.textBox.offsetY = 2;
    this.popSound = resources.loadSound("sfx/pop1");
    this.leftSound = resources.loadSound("sfx/left");
    this.rightSound = resources.loadSound("sfx/right");
  }

  /**
   * Clears queued states and moves the machine to null before entering steps[first], so the first
   * step's enter runs again even if it was already current. Hints are hidden before that
   * transition, letting the step's own enter turn on the ones it needs.
   */
  @Override
  public void invalidate() {
    this.currentStep = this.first;
    this.stateMachine.clearQueue();
    this.stateMachine.transitionTo(null);
    refreshLabels();
    hideHints();
    if (this.steps != null)
        this.stateMachine.transitionTo(this.steps[this.currentStep]);
  }

  // Draws a dimmed copy of the main menu with the given entry highlighted on top
  protected void buildMenu(int selected) {
    this.background = new Sprite(this.host, this.tutorialLayer, this.resources.getSprite("bg/main/bgmain"), 400, 240);
    new Sprite(this.host, this.tutorialLayer, this.resources.loadSprite("bg/main/bgmain_title", true, true, false), 400, 80);
    // Unselected entries are drawn first, under the 900 by 480 rectangle added below; the selected
    // one is drawn after it, so only that entry sits above the rectangle.
    if (selected != 0)
        new Sprite(this.host, this.tutorialLayer, this.resources.getSprite("menu/menu_1"), 220, 410);
    if (selected != 1)
        new Sprite(this.host, this.tutorialLayer, this.resources.getSprite("menu/menu_2"), 400, 350);
    if (selected != 2)
        new Sprite(this.host, this.tutorialLayer, this.resources.getSprite("menu/menu_3"), 580, 410);
    if (selected != 3) {
      Sprite settingsButton = new Sprite(this.host, this.tutorialLayer, this.resources.getSprite("btn/settings"), 0, 0);
      settingsButton.position.x = this.game.alignLeft((int) (settingsButton.width * settingsButton.unitScale));
      // Vertical stacking: settings uses halfSize(h) plus 0 times h and the sound button plus 1
      // times h, placing sound one button height further along y.
      settingsButton.position.y = this.game.halfSize((int) (settingsButton.height * settingsButton.unitScale)) + (((int) (settingsButton.height * settingsButton.unitScale)) * 0);
    }
    Sprite soundButton = new Sprite(this.host, this.tutorialLayer, this.resources.getSprite("btn/sound_on"), 0, 0);
    soundButton.position.x = this.game.alignLeft((int) (soundButton.width * soundButton.unitScale));
    soundButton.position.y = this.game.halfSize((int) (soundButton.height * soundButton.unitScale)) + (((int) (soundButton.height * soundButton.unitScale)) * 1);
    new Sprite(this.host, this.tutorialLayer, 400, 240, 900, 480, -863993728);
    // A selected value outside 0 to 3 leaves every entry under the rectangle and none above it.
    if (selected == 0)
        new Sprite(this.host, this.tutorialLayer, this.resources.getSprite("menu/menu_1"), 220, 410);
    if (selected == 1)
        new Sprite(this.host, this.tutorialLayer, this.resources.getSprite("menu/menu_2"), 400, 350);
    if (selected == 2)
        new Sprite(this.host, this.tutorialLayer, this.resources.getSprite("menu/menu_3"), 580, 410);
    if (selected == 3) {
      Sprite settingsButton = new Sprite(this.host, this.tutorialLayer, this.resources.getSprite("btn/settings"), 0, 0);
      settingsButton.position.x = this.game.alignLeft((int) (settingsButton.width * settingsButton.unitScale));
      settingsButton.position.y = this.game.halfSize((int) (settingsButton.height * settingsButton.unitScale)) + (((int) (settingsButton.height * settingsButton.unitScale)) * 0);
    }
  }

  /**
   * Coordinates go through the host's pixel conversion, as in the hint and panel helpers.
   */
  protected void setTextPosition(int x, int y) {
    this.textBackground.position.x = this.host.toPixelX(x);
    this.textBackground.position.y = this.host.toPixelX(y);
    this.dirty = true;
  }

  /**
   * Enables the hint as well as moving it; the hideHints call before each step change is what
   * turns it off again.
   */
  protected void showLeftHint(int x, int y, float rotation) {
    this.dirty = true;
    this.leftHint.enabled = true;
    this.leftHint.position.x = this.host.toPixelX(x);
    this.leftHint.position.y = this.host.toPixelY(y);
    this.leftHint.rotation = rotation;
  }

  /**
   * Clamps in this order: first into 0..length, a negative finish means the full length, end
   * raised to first, then capped at length. With five steps, setRange(1, -1, null) gives first 1
   * and end 5; setRange(7, 3, null) gives first 5 and end 5, an empty range. currentStep moves to
   * first, but no step is entered until invalidate runs.
   */
  public void setRange(int start, int finish, RootNode parent) {
    if (parent != null)
        this.parentScene = parent;
    // With steps still null the length is 0, so both bounds clamp to 0.
    int length = this.steps != null ? this.steps.length : 0;
    this.first = start;
    if (this.first < 0)
        this.first = 0;
    if (this.first > length)
        this.first = length;
    this.end = finish;
    if (this.end < 0)
        this.end = length;
    if (this.end < this.first)
        this.end = this.first;
    if (this.end > length)
        this.end = length;
    this.currentStep = this.first;
  }

  /**
   * Returns true for either arrow when steps exist and false otherwise. Right at or past end - 1
   * and left at or before first leave through onBackPressed instead of moving; otherwise a sound
   * plays, currentStep moves by one and the same refresh, hide, transition sequence as invalidate
   * runs.
   */
  @Override
  public boolean onButtonClick(Button button) {
    if (button == this.rightButton && this.steps != null) {
        // On the last step the right arrow leaves the tutorial
        if (this.currentStep >= this.end - 1) {
            onBackPressed();
        } else {
            this.resources.playSound(this.rightSound);
            this.currentStep++;
            refreshLabels();
            hideHints();
            this.stateMachine.transitionTo(this.steps[this.currentStep]);
        }
        return true;
    } else if (button != this.leftButton || this.steps == null) {
        return false;
    } else {
        if (this.currentStep <= this.first) {
            onBackPressed();
        } else {
            this.resources.playSound(this.leftSound);
            this.currentStep--;
            refreshLabels();
            hideHints();
            this.stateMachine.transitionTo(this.steps[this.currentStep]);
        }
        return true;
    }
  }

  protected void setPanelPosition(int x, int y) {
    this.bigPanel.position.x = this.host.toPixelX(x);
    this.bigPanel.position.y = this.host.toPixelX(y);
    this.dirty = true;
  }

  protected void showRightHint(int x, int y, float rotation) {
    this.dirty = true;
    this.rightHint.enabled = true;
    this.rightHint.position.x = this.host.toPixelX(x);
    this.rightHint.position.y = this.host.toPixelY(y);
    this.rightHint.rotation = rotation;
  }

  /**
   * Unlike the other hint helpers it also replaces the animator, passing the rotation as a fourth
   * argument that the constructor's three-argument SineOscillator did not have.
   */
  protected void showBottomHint(int x, int y, float rotation) {
    this.dirty = true;
    this.bottomHint.enabled = true;
    this.bottomHint.position.x = this.host.toPixelX(x);
    this.bottomHint.position.y = this.host.toPixelY(y);
    this.bottomHint.rotation = rotation;
    this.bottomHint.animator = new SineOscillator(0.0f, 1.5f, 15.0f, rotation);
  }

  /**
   * Returning to the tutorial menu uses an animated transition with 0.5, 0.0 and 35 as arguments;
   * any other parent is pushed directly. The pop sound plays in both cases and the press is always
   * reported handled.
   */
  @Override
  public boolean onBackPressed() {
    if (this.parentScene == this.game.tutorialMenu)
        this.host.transition(this.parentScene, 0.5f, 0.0f, 35);
    else
        this.host.pushScene(this.parentScene);
    this.resources.playSound(this.popSound);
    return true;
  }

  /**
   * Reports the menu key as handled without doing anything else.
   */
  @Override
  public boolean onMenuPressed() {
    return true;
  }

  /**
   * Builds the header from the translated tutorial_title, then " - " and title when one is set,
   * then the 1-based position in the range: with first 1, end 5 and currentStep 2 it ends in
   * "2/4". Arrow images mirror onButtonClick: at first the left arrow shows the back image, and at
   * end - 1 the right arrow does, since those presses leave the tutorial.
   */
  protected void refreshLabels() {
    int step = this.currentStep - this.first;
    int total = this.end - this.first;
    if (this.title != null)
        this.label.text = new StringBuilder(String.valueOf(this.resources.translate("tutorial_title"))).append(" - ").append(this.title).append(" ").append(String.valueOf(step + 1)).append("/").append(String.valueOf(total)).toString();
    else
        this.label.text = new StringBuilder(String.valueOf(this.resources.translate("tutorial_title"))).append(" ").append(String.valueOf(step + 1)).append("/").append(String.valueOf(total)).toString();
    if (this.currentStep == this.first) {
        this.leftButton.normalImage = this.resources.loadSprite("btn/arrow_back", false, true, false);
        this.leftButton.pressedImage = this.resources.loadSprite("btn/arrow_back_down", false, true, false);
    } else {
        this.leftButton.normalImage = this.resources.loadSprite("btn/arrow_left", false, true, false);
        this.leftButton.pressedImage = this.resources.loadSprite("btn/arrow_left_down", false, true, false);
    }
    if (this.currentStep == this.end - 1) {
        this.rightButton.normalImage = this.resources.loadSprite("btn/arrow_back", false, true, false);
        this.rightButton.pressedImage = this.resources.loadSprite("btn/arrow_back_down", false, true, false);
        return;
    }
    this.rightButton.normalImage = this.resources.loadSprite("btn/arrow_right", false, true, false);
    this.rightButton.pressedImage = this.resources.loadSprite("btn/arrow_right_down", false, true, false);
  }

  /**
   * Hides the three arrow hints only; the text strip and panel stay where the last step placed
   * them.
   */
  protected void hideHints() {
    this.leftHint.enabled = false;
    this.rightHint.enabled = false;
    this.bottomHint.enabled = false;
  }
}
