/*
 * Sets up each question. Enter calls setQuestion and shows either the multiplier or the starting
 * points ceil(100 × multiplier); a meterMultiplier of 1.6 plus one is 2.6, truncated to 2X. It
 * also refills spare to scaleTime(5) for the gauge. Update reveals the five choices in turn, and
 * getNext goes to flashState in bonus mode, otherwise to countdownState.
 */
package com.belvitia.lingling.core;

/**
 * Reveals the five answer choices one after another and shows the point value
 * (or the streak multiplier in bonus mode). Transitions to countdownState or flashState.
 */
class ScoreRevealState implements GameState {

	final Game owner;

	ScoreRevealState(Game game) {

		owner = game;
	}

	@Override
	public GameState getNext() {

		return owner.bonusPending ? owner.flashState : owner.countdownState;
	}

	@Override
	public void enter(GameState previousState) {

		owner.setQuestion(owner.bonusPending);
		owner.busy = owner.bonusPending;
		if (owner.bonusPending) {
			owner.questLabel.text = String.valueOf((int) (owner.meterMultiplier + 1)) + "X";
		} else {
			owner.pointsPerTick = (int) Math.ceil(100f * owner.getMultiplier());
			owner.questLabel.text = String.valueOf(owner.pointsPerTick);
		}
		owner.spare = owner.scaleTime(5.0f);
		owner.updateGauge(owner.spare);
	}

	@Override
	public void update(float deltaSeconds, float timeInState) {

		if (timeInState > owner.scaleTime(0.05f)) {
			float revealTime = timeInState - owner.scaleTime(0.05f);
			for (int i = 0; i < 5; ++i) {
				// Choice i appears scaleTime(0.05) plus i fifths of scaleTime(0.2) into the state;
				// leave shows all five anyway in case the state ends sooner.
				if (revealTime >= i * owner.scaleTime(0.2f) / 5.0f) {
					owner.answers[i].setText(owner.answerTexts[i]);
					owner.answers[i].visible = true;
				}
			}
		}
	}

	@Override
	public void leave(GameState nextState, boolean cancelled) {

		for (int i = 0; i < 5; ++i) {
			owner.answers[i].setText(owner.answerTexts[i]);
			owner.answers[i].visible = true;
		}
	}

	@Override
	public float getDuration() {

		return owner.scaleTime(0.25f);
	}
}
