package com.belvitia.lingling.core;

/**
 * Counts the remaining time down. On leaving, answers wrong when the time ran out
 * and gives the three flash nodes a color fade. Transitions to resetSelectionState.
 */
class FlashState implements GameState {

	final Game owner;

	FlashState(Game game) {

		owner = game;
	}

	@Override
	public GameState getNext() {

		return owner.resetSelectionState;
	}

	@Override
	public void enter(GameState previousState) {

	}

	@Override
	public void update(float deltaSeconds, float timeInState) {

		owner.spare -= deltaSeconds;
		owner.updateGauge(owner.spare);
	}

	@Override
	public void leave(GameState nextState, boolean timedOut) {

		// A countdown that runs out counts as a wrong answer with no selection, as in CountdownState.
		if (timedOut) {
			owner.onWrongAnswer(-1);
		}
		for (int i = 0; i < 3; ++i) {
			// Each node fades from white through a pale tint to its own color after its own delay.
			owner.bulbs[i].animator = new ColorFade(owner.bonusScales[i], 1.0f, 1.0f, 0xffffffff,
					0xffffeecc, owner.bonusDelays[i]);
		}
	}

	@Override
	public float getDuration() {

		return owner.scaleTime(5.0f);
	}
}
