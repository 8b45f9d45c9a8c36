/*
 * Learning step that shows tutorial_learn_4 over the mock on root, again hides the answers with
 * setAnswersVisible(false) so only the show button is enabled, and points the hint at 500, 360.
 * Unlike steps 1 and 3, it sets no helpShown flag.
 */
package com.belvitia.lingling.core;

class TutorialLearnStep4 implements GameState {
	final TutorialLearnScreen screen;
	
	TutorialLearnStep4(TutorialLearnScreen screen) {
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
		screen.textBox.setText(screen.resources.translate("tutorial_learn_4"));

		screen.tutorialLayer.enabled = false;
		screen.root.enabled = true;
		screen.setAnswersVisible(false);
		
		screen.setTextPosition(400, 450);
		screen.setPanelPosition(255, 115);
		screen.showLeftHint(500, 360, 135);
	}

	@Override
	public void leave(GameState s, boolean next) {
	}

	@Override
	public float getDuration() {
		return -1f;
	}
}
