package com.belvitia.lingling.core;

/**
 * Counts the remaining time down. On leaving, adjusts the counter when cancelled
 * and gives the three flash nodes a color fade. Transitions to afterCountdownState.
 */
class FlashState implements GameState {

	final Game owner;

	FlashState(Game c) {

		owner = c;
	}

	@Override
	public GameState getNext() {

		return owner.afterCountdownState;
	}

	@Override
	public void enter(GameState previousState) {

	}

	@Override
	public void update(float deltaSeconds, float timeInState) {

		owner.countdown -= deltaSeconds;
		owner.updateCountdown(owner.countdown);
	}

	@Override
	public void leave(GameState nextState, boolean cancelled) {

		// A cancelled countdown gives back one count, as CountdownState does.
		if (cancelled) {
			owner.adjustCount(-1);
		}
		for (int i = 0; i < 3; ++i) {
			// Each node fades from white through a pale tint to its own color after its own delay.
			owner.flashNodes[i].animator = new ColorFade(owner.flashDelays[i], 1.0f, 1.0f, (int) 0xffffffff,
					(int) 0xffffeecc, owner.flashColors[i]);
		}
	}

	@Override
	public float getDuration() {

		return owner.scaleTime(5.0f);
	}
}
