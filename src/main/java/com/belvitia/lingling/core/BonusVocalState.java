package com.belvitia.lingling.core;

/**
 * Bonus announcement. Pulses the bonus layer, cycles the flash node colors and
 * plays the bonus vocal effect. Unconditionally transitions to scoreRevealState.
 */
class BonusVocalState implements GameState {

	final Game owner;

	BonusVocalState(Game game) {

		owner = game;
	}

	@Override
	public GameState getNext() {

		return owner.scoreRevealState;
	}

	@Override
	public void enter(GameState previousState) {

		owner.bonusImage.enabled = true;
		// The layer pulses toward 1.1 at 0.5625 seconds, then grows toward 2.5 and fades out by
		// 0.75.
		owner.bonusImage.animator = new ZoomFadeEffect(0.75f, 0.75f * 0.75f, 1.1f, 2.5f);
		owner.busy = true;
		// Phase offsets of 0, 0.25 and 0.5 of a period keep the three nodes cycling out of step.
		owner.bulbs[0].animator = new WaveColorEffect(0.75f, 0.0f);
		owner.bulbs[1].animator = new WaveColorEffect(0.75f, 0.25f);
		owner.bulbs[2].animator = new WaveColorEffect(0.75f, 0.5f);
		owner.resources.playEffect("vocal/bonus");
	}

	@Override
	public void update(float deltaSeconds, float timeInState) {

	}

	@Override
	public void leave(GameState nextState, boolean cancelled) {

		owner.bonusImage.enabled = false;
	}

	@Override
	public float getDuration() {

		// This duration is not scaled by scaleTime, unlike the quiz states.
		return 0.75f;
	}
}
