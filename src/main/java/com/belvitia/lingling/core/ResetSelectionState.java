package com.belvitia.lingling.core;

/**
 * Hides the choices and marks the correct choice and a differing selected choice
 * with their own colors. On leaving, clears the caption and the choices. Lasts
 * longer when the selection differs from the correct choice.
 * Transitions to scoreRevealState.
 */
class ResetSelectionState implements GameState {

	final Game owner;

	ResetSelectionState(Game game) {

		owner = game;
	}

	@Override
	public GameState getNext() {

		return owner.scoreRevealState;
	}

	@Override
	public void enter(GameState previousState) {

		for (int i = 0; i < 5; ++i) {
			owner.answers[i].visible = false;
			// The correct choice is marked green whatever the selection is.
			if (i == owner.correctIndex) {
				owner.answers[i].disabledFrame = 0xdd30ff00;
				owner.answers[i].disabledLabel.color = 0xff004000;
			}
			// The selected choice is marked red only when it differs from the correct one, so a
			// correct pick shows green alone.
			if (i == owner.selectedIndex && owner.selectedIndex != owner.correctIndex) {
				owner.answers[i].disabledFrame = 0xddff3000;
				owner.answers[i].disabledLabel.color = 0xff400000;
			}
		}
	}

	@Override
	public void update(float deltaSeconds, float timeInState) {

	}

	@Override
	public void leave(GameState nextState, boolean cancelled) {

		owner.questionLabel.text = "";
		for (int i = 0; i < 5; ++i) {
			owner.answers[i].setText("");
			owner.answers[i].visible = false;
			// Resetting the frame and label colors stops the marks from carrying over into the
			// next round.
			owner.answers[i].disabledFrame = 0;
			owner.answers[i].disabledLabel.color = 0;
		}
	}

	@Override
	public float getDuration() {

		// A wrong selection is held longer, 0.75 against 0.5 scaled seconds.
		return owner.selectedIndex != owner.correctIndex ? owner.scaleTime(0.75f) : owner.scaleTime(0.5f);
	}
}
