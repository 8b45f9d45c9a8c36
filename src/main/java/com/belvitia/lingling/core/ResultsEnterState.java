/*
 * Opens the results screen. Enter sets enabled to false on the title, every label and value and
 * both buttons, leaving the score button visible, and restores their starting colors. It plays the
 * entry sounds. Over 0.75 seconds update fades in the backdrop and grows the rays, then pulseState
 * follows.
 */
package com.belvitia.lingling.core;

class ResultsEnterState implements GameState {

	final ResultsScreen owner;

	ResultsEnterState(ResultsScreen screen) {

		owner = screen;
	}

	@Override
	public GameState getNext() {

		return owner.pulseState;
	}

	@Override
	public void enter(GameState previousState) {

		owner.title.enabled = false;
		owner.resources.playEffect("sfx/tadam");
		owner.resources.playMusic(null, null, true);
		owner.pointsEarnedLabel.enabled = false;
		owner.wordFactorLabel.enabled = false;
		owner.achievementFactorLabel.enabled = false;
		owner.difficultyFactorLabel.enabled = false;
		owner.finalScoreLabel.enabled = false;
		owner.pointsValue.enabled = false;
		owner.wordValue.enabled = false;
		owner.achievementValue.enabled = false;
		owner.difficultyValue.enabled = false;
		owner.countValue.enabled = false;
		owner.pointsEarnedLabel.color = 0xffaaccff;
		owner.wordFactorLabel.color = 0xffaaccff;
		owner.achievementFactorLabel.color = 0xffaaccff;
		owner.difficultyFactorLabel.color = 0xffaaccff;
		owner.finalScoreLabel.color = 0xffffffff;
		owner.pointsValue.color = 0xffaaccff;
		owner.wordValue.color = 0xffaaccff;
		owner.achievementValue.color = 0xffaaccff;
		owner.difficultyValue.color = 0xffaaccff;
		owner.countValue.color = 0xffffffff;
		owner.scoreButton.enabled = false;
		owner.scoreButton.visible = true;
		owner.okButton.enabled = false;
	}

	@Override
	public void update(float deltaSeconds, float timeInState) {

		// timeInState / 0.75 runs from 0 to 1, so at 0.375 seconds the rays are at half scale and
		// the backdrop is halfway from its top-byte-cleared color.
		owner.backdrop.frame = ColorUtils.blend(owner.bgTexture & 0xffffff, owner.bgTexture, timeInState / 0.75f);
		for (int i = 0; i < StarburstScreen.BURST_SEGMENTS; ++i) {
			owner.rays[i].scale = timeInState / 0.75f;
		}
	}

	@Override
	public void leave(GameState nextState, boolean cancelled) {

		// The last update can come before the full 0.75 seconds, so leave pins the final backdrop
		// and ray scale and turns input on.
		owner.host.setInteractive(true);
		owner.backdrop.frame = owner.bgTexture;
		for (int i = 0; i < StarburstScreen.BURST_SEGMENTS; ++i) {
			owner.rays[i].scale = 1.0f;
		}
	}

	@Override
	public float getDuration() {

		return 0.75f;
	}
}
