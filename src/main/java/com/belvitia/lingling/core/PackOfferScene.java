/*
 * Shows the end-of-lesson screen: two labels with day and word counts, then either a single OK
 * button or a pack prompt with two choices. Four GameState objects drive it, each naming the next
 * in getNext: BgFadeTransition, CongratsTransition, EntranceTransition (which waits for input),
 * SlideTransition, and then the base class idleState. invalidate starts that sequence at the
 * background fade. hasPackOptions picks which buttons come in, and awaitingDecline tells
 * SlideTransition to open the language pack screen.
 */
package com.belvitia.lingling.core;

public class PackOfferScene
extends StarburstScreen
implements ButtonListener {
    /**
     * True while the pack prompt is shown; EntranceTransition then brings in the pick and decline
     * buttons instead of OK.
     */
    boolean hasPackOptions = false;
    /**
     * If this is still true on leaving, SlideTransition pushes the language pack screen; the
     * decline button clears it first.
     */
    boolean awaitingDecline = false;
    private int clickSoundId = -1;
    /**
     * The transition states live as long as the scene and reach back into it through their owner
     * field.
     */
    private final GameState bgFadeState = new BgFadeTransition(this);
    final GameState slideState = new SlideTransition(this);
    final GameState congratsState = new CongratsTransition(this);
    final GameState entranceState = new EntranceTransition(this);
    GameEngine game;
    Label countDaysLabel;
    Label countWordsLabel;
    WrappedText promptText;
    Button okButton;
    Button pickLangButton;
    Button noThanksButton;

    public PackOfferScene(SceneHost sceneHost, GameEngine gameEngine, ResourceManager manager) {
        super(sceneHost, gameEngine, manager, -16756672, -16740224, -1114130);
        this.game = gameEngine;
        // Both count labels start empty. setCounts fills them, and the transitions move them and
        // change their color.
        this.countDaysLabel = new Label(sceneHost, this.titleLayer, "", 400, 160, 640, 60, -1114368, 40.0f, true, 5, 2, 2);
        this.countDaysLabel.setBorderWidth(sceneHost, 4);
        this.countWordsLabel = new Label(sceneHost, this.titleLayer, "", 400, 210, 640, 60, -1114368, 40.0f, true, 5, 2, 2);
        this.countWordsLabel.setBorderWidth(sceneHost, 4);
        this.promptText = new WrappedText(sceneHost, this.titleLayer, 400, 300, 640, 120);
        this.promptText.color = -1114368;
        this.promptText.fontId = 5;
        this.promptText.textSize = 32.0f;
        this.promptText.offsetX = 2;
        this.promptText.offsetY = 1;
        this.promptText.setShadow(sceneHost, 2);
        // OK sits alone at the center; the pick and decline buttons at x 240 and 560 take its
        // place when hasPackOptions is set.
        this.okButton = new Button(this.host, this.titleLayer, this.resources.getSprite("menu/menu_item_half"), this.resources.getSprite("menu/menu_item_hot_half"), 400, 410);
        this.okButton.normalFrame = -1140850689;
        this.okButton.pressedFrame = -1140850689;
        this.okButton.listener = this;
        this.okButton.disabledFrame = -2130706433;
        this.okButton.configureLabels(this.resources.translate("ok_button"), 0, 0, 288, 72, -32.0f, 5, 2, 2, -2228259, -16777216, -16777216);
        this.pickLangButton = new Button(this.host, this.titleLayer, this.resources.getSprite("menu/menu_item_half"), this.resources.getSprite("menu/menu_item_hot_half"), 240, 410);
        this.pickLangButton.normalFrame = -1140850689;
        this.pickLangButton.pressedFrame = -1140850689;
        this.pickLangButton.listener = this;
        this.pickLangButton.disabledFrame = -2130706433;
        // The pick button starts with the OK label; showPackPrompt retitles it.
        this.pickLangButton.configureLabels(this.resources.translate("ok_button"), 0, 0, 288, 72, -32.0f, 5, 2, 2, -2228259, -16777216, -16777216);
        this.noThanksButton = new Button(this.host, this.titleLayer, this.resources.getSprite("menu/menu_item_half"), this.resources.getSprite("menu/menu_item_hot_half"), 560, 410);
        this.noThanksButton.normalFrame = -1140850689;
        this.noThanksButton.pressedFrame = -1140850689;
        this.noThanksButton.listener = this;
        this.noThanksButton.disabledFrame = -2130706433;
        this.noThanksButton.configureLabels(this.resources.translate("nothanks_button"), 0, 0, 288, 72, -32.0f, 5, 2, 2, -2228259, -16777216, -16777216);
        this.clickSoundId = manager.loadSound("sfx/pop3");
    }

    /**
     * Every invalidation restarts the sequence at the background fade.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        this.stateMachine.transitionTo(this.bgFadeState);
    }

    /**
     * Fills each label by replacing the $count$ token in its translated string; for example, days
     * 3 puts "3" in place of $count$. It resets both flags, so a plain lesson shows only OK, and
     * must therefore run before showPackPrompt.
     */
    public void setCounts(int days, int words) {
        this.hasPackOptions = false;
        this.awaitingDecline = false;
        this.countDaysLabel.text = this.resources.translate("learn_count_days").replace("$count$", String.valueOf(days));
        this.countWordsLabel.text = this.resources.translate("learn_count_words").replace("$count$", String.valueOf(words));
    }

    /**
     * Each button plays the click and moves to the slide-out. Decline clears awaitingDecline
     * first, so SlideTransition skips the language pack screen; pick leaves the flag set, so that
     * screen opens.
     */
    @Override
    public boolean onButtonClick(Button button) {
        if (button == this.okButton) {
            this.resources.playSound(this.clickSoundId);
            this.stateMachine.transitionTo(this.slideState);
            return true;
        }
        if (button == this.pickLangButton) {
            this.resources.playSound(this.clickSoundId);
            this.stateMachine.transitionTo(this.slideState);
            return true;
        }
        if (button == this.noThanksButton) {
            if (this.awaitingDecline) {
                this.awaitingDecline = false;
            }
            this.resources.playSound(this.clickSoundId);
            this.stateMachine.transitionTo(this.slideState);
            return true;
        }
        return false;
    }

    @Override
    public void prepare() {
        super.prepare();
    }

    /**
     * Back acts like a button only while the entrance state waits for input; in the other states
     * it is consumed and ignored. awaitingDecline is not cleared here, so back after a pack prompt
     * opens the language pack screen, just as the pick button does.
     */
    @Override
    public boolean onBackPressed() {
        if (this.stateMachine.getCurrent() == this.entranceState) {
            this.resources.playSound(this.clickSoundId);
            this.stateMachine.transitionTo(this.slideState);
        }
        return true;
    }

    /**
     * Sets both flags along with the prompt and button texts.
     */
    public void showPackPrompt() {
        this.hasPackOptions = true;
        this.awaitingDecline = true;
        this.promptText.setText(this.resources.translate("learn_ask_pack"));
        this.pickLangButton.setText(this.resources.translate("learn_pick_lang"));
        this.noThanksButton.setText(this.resources.translate("nothanks_button"));
    }
}
