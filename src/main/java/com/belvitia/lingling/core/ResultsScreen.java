/*
 * Shows a score breakdown in two columns, translated captions beside values, and drives the
 * display through a set of GameState objects on the inherited stateMachine. invalidate restarts at
 * enterState, and setResults fills in the value texts. The score and ok buttons both lead to
 * fadeOutState; they differ only in confirmed and in clearing the high score screen's review mode.
 * Back either jumps to revealAllState or, from there, fades out.
 */
package com.belvitia.lingling.core;

import java.util.Locale;

/**
 * Results screen. Shows the earned points, the word, achievement and
 * difficulty factors and the final score, with score and ok buttons.
 */
public class ResultsScreen extends StarburstScreen implements ButtonListener {

	/**
	 * Set by setResults; the countValue label starts at 0 rather than showing it.
	 */
	int finalScore;
	private int level;
	private int popSound;
	/**
	 * Sound handles from loadSound; they are -1 until the constructor loads them.
	 */
	int ticSound;
	/**
	 * True when the score button ended the screen, false for ok; the back button leaves it as it
	 * was.
	 */
	boolean confirmed;
	private final GameState enterState;
	final GameState fadeOutState;
	final GameState pulseState;
	final GameState sparkState;
	final GameState wordRowState;
	final GameState drumState;
	final GameState flashState;
	final GameState scoreCountState;
	final GameState revealAllState;
	GameEngine engine;
	Label pointsEarnedLabel;
	Label wordFactorLabel;
	Label achievementFactorLabel;
	Label difficultyFactorLabel;
	Label finalScoreLabel;
	Label pointsValue;
	Label wordValue;
	Label achievementValue;
	Label difficultyValue;
	Label countValue;
	Button scoreButton;
	Button okButton;

	public ResultsScreen(SceneHost host, GameEngine engine, ResourceManager resources) {

		super(host, engine, resources, 0xff101550, 0xff205595, 0xffffee00);
		finalScore = 0;
		level = 0;
		popSound = -1;
		ticSound = -1;
		confirmed = false;
		enterState = new ResultsEnterState(this);
		fadeOutState = new ColorFadeState(this);
		pulseState = new TitleDropState(this);
		sparkState = new AchievementOneState(this);
		wordRowState = new AchievementTwoState(this);
		drumState = new AchievementThreeState(this);
		flashState = new AchievementFourState(this);
		scoreCountState = new ScoreCountState(this);
		revealAllState = new ResetState(this);
		this.engine = engine;
		// Left-to-right layout: captions at x 320 with alignment 0, values at x 640 with alignment
		// 1; the branch below swaps both.
		int labelAlign = 0;
		int labelX = 320;
		int valueX = 640;
		int valueAlign = 1;
		// Mirrored layout: labels on the right, values on the left
		if (this.engine.renderer.isRightToLeft()) {
			labelAlign = 1;
			labelX = 480;
			valueX = 160;
			valueAlign = 0;
		}
		// Rows step by 40 in y from 160 to 280; the final score row sits lower, at 340, with 48 in
		// place of 32 and a border of 4 rather than 2.
		pointsEarnedLabel = new Label(host, titleLayer, resources.translate("test_points_earn"), labelX, 160,
				480, 60, 0xffaaccff, 32, true, 5, labelAlign, 2);
		pointsEarnedLabel.setBorderWidth(host, 2);
		wordFactorLabel = new Label(host, titleLayer, resources.translate("test_factor_words"), labelX, 200,
				480, 60, 0xffaaccff, 32, true, 5, labelAlign, 2);
		wordFactorLabel.setBorderWidth(host, 2);
		achievementFactorLabel = new Label(host, titleLayer, resources.translate("test_factor_achievements"),
				labelX, 240, 480, 60, 0xffaaccff, 32, true, 5, labelAlign, 2);
		achievementFactorLabel.setBorderWidth(host, 2);
		difficultyFactorLabel = new Label(host, titleLayer, resources.translate("test_factor_difficulty"),
				labelX, 280, 480, 60, 0xffaaccff, 32, true, 5, labelAlign, 2);
		difficultyFactorLabel.setBorderWidth(host, 2);
		finalScoreLabel = new Label(host, titleLayer, resources.translate("test_final_score"), labelX, 340, 480,
				60, 0xffffffff, 48, true, 5, labelAlign, 2);
		finalScoreLabel.setBorderWidth(host, 4);
		pointsValue = new Label(host, titleLayer, "", valueX, 160, 160, 60, 0xffaaccff, 32, true, 6,
				valueAlign, 2);
		pointsValue.setBorderWidth(host, 2);
		wordValue = new Label(host, titleLayer, "", valueX, 200, 160, 60, 0xffaaccff, 32, true, 6,
				valueAlign, 2);
		wordValue.setBorderWidth(host, 2);
		achievementValue = new Label(host, titleLayer, "", valueX, 240, 160, 60, 0xffaaccff, 32, true, 6,
				valueAlign, 2);
		achievementValue.setBorderWidth(host, 2);
		difficultyValue = new Label(host, titleLayer, "", valueX, 280, 160, 60, 0xffaaccff, 32, true, 6,
				valueAlign, 2);
		difficultyValue.setBorderWidth(host, 2);
		countValue = new Label(host, titleLayer, "", valueX, 340, 160, 60, 0xffffffff, 48, true, 6,
				valueAlign, 2);
		countValue.setBorderWidth(host, 4);
		// Both buttons share the half-width sprites and sit at x 240 and 560 on y 410; listener =
		// this routes their clicks to onButtonClick.
		scoreButton = new Button(this.host, titleLayer, this.resources.getSprite("menu/menu_item_half"),
				this.resources.getSprite("menu/menu_item_hot_half"), 240, 410);
		scoreButton.normalFrame = 0xbbffffff;
		scoreButton.pressedFrame = 0xbbffffff;
		scoreButton.listener = this;
		scoreButton.disabledFrame = 0x80ffffff;
		scoreButton.configureLabels(this.resources.translate("menu_score"), 0, 0, 288, 72, -32, 5, 2, 2,
				0xffffee00, 0xff000000, 0xffffee00);
		okButton = new Button(this.host, titleLayer, this.resources.getSprite("menu/menu_item_half"),
				this.resources.getSprite("menu/menu_item_hot_half"), 560, 410);
		okButton.normalFrame = 0xbbffffff;
		okButton.pressedFrame = 0xbbffffff;
		okButton.listener = this;
		okButton.disabledFrame = 0x80ffffff;
		okButton.configureLabels(this.resources.translate("ok_button"), 0, 0, 288, 72, -32, 5, 2, 2,
				0xffffee00, 0xff000000, 0xffffee00);
		popSound = resources.loadSound("sfx/pop3");
		ticSound = this.resources.loadSound("sfx/tic_tac");
	}

	@Override
	public void invalidate() {

		super.invalidate();
		// Each invalidate restarts the state machine at enterState, so the entry animation replays
		// with labels and buttons reset.
		stateMachine.transitionTo(enterState);
	}

	public void setResults(int score, int level, float wordBonus, float achievementBonus,
			float difficultyBonus, int finalScore) {

		this.finalScore = finalScore;
		this.level = level;
		pointsValue.text = String.valueOf(score);
		// Locale.US fixes the decimal point; a factor of 1.25 shows as x 125.0%.
		wordValue.text = String.format(Locale.US, "x %.1f%%", wordBonus * 100.0F);
		achievementValue.text = String.format(Locale.US, "x %.1f%%", achievementBonus * 100.0F);
		difficultyValue.text = String.format(Locale.US, "x %.1f%%", difficultyBonus * 100.0F);
		countValue.text = String.valueOf(0);
	}

	@Override
	public boolean onButtonClick(Button button) {

		// Returns true only for its own two buttons, which both play the pop sound and go to
		// fadeOutState.
		boolean result = false;
		if (button == scoreButton) {
			resources.playSound(popSound);
			engine.highScoreScreen.reviewMode = false;
			confirmed = true;
			stateMachine.transitionTo(fadeOutState);
			result = true;
		} else if (button == okButton) {
			resources.playSound(popSound);
			confirmed = false;
			stateMachine.transitionTo(fadeOutState);
			result = true;
		}
		return result;
	}

	@Override
	public void prepare() {

		super.prepare();
	}

	@Override
	public boolean onBackPressed() {

		// Back is always consumed. During the animation states it skips to revealAllState, and a
		// second press there fades out with the pop sound. During enterState or fadeOutState it
		// does nothing.
		if (stateMachine.getCurrent() == revealAllState) {
			resources.playSound(popSound);
			stateMachine.transitionTo(fadeOutState);
			return true;
		}
		if (stateMachine.getCurrent() != enterState && stateMachine.getCurrent() != fadeOutState) {
			stateMachine.transitionTo(revealAllState);
		}
		return true;
	}
}
