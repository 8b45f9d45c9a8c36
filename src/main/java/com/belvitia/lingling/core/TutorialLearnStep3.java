/*
 * Learning step that shows tutorial_learn_3 over the mock on root, calling
 * setAnswersVisible(false) so only the show button is enabled, and points the hint at 530, 200. It
 * marks helpShownLearn, as TutorialLearnStep1 does.
 */
package com.belvitia.lingling.core;

class TutorialLearnStep3 implements GameState {
	final TutorialLearnScreen screen;
	
	TutorialLearnStep3(TutorialLearnScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public GameState getNext() {
		return null;
	}

	@Override
	public void update(float delta, float stateTime) {
	}

	@Override
	public void enter(GameState s) {
		screen.textBox.setText(screen.resources.translate("tutorial_learn_3"));

		screen.tutorialLayer.enabled = false;
		screen.root.enabled = true;
		screen.setAnswersVisible(false);
		
		screen.setTextPosition(400, 450);
		screen.setPanelPosition(255, 285);
		screen.showLeftHint(530, 200, -45);
		screen.game.gameState.helpShownLearn = true;
	}

	@Override
	public void leave(GameState s, boolean next) {
	}

	@Override
	public float getDuration() {
		return -1f;
	}
}
