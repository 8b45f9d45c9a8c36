package com.belvitia.lingling.core;

/**
 * The main quiz phase. Counts down from scaleTime(5.0), lowering the displayed
 * points over time, and hides a random choice other than the locked one
 * (first after scaleTime(2.0), then every scaleTime(1.5)) while more than two remain.
 * Transitions to resetSelectionState.
 */
class CountdownState implements GameState {

	final Game owner;
	public float removeTimer;

	CountdownState(Game game) {

		owner = game;
		removeTimer = 0.0f;
	}

	@Override
	public GameState getNext() {

		return owner.resetSelectionState;
	}

	@Override
	public void enter(GameState previousState) {

		// The first removal waits scaleTime(2.0), and each later one is scheduled scaleTime(1.5)
		// after that.
		removeTimer = owner.scaleTime(2.0f);
	}

	@Override
	public void update(float deltaSeconds, float timeInState) {

		owner.spare -= deltaSeconds;
		owner.updateGauge(owner.spare);
		float elapsed = owner.scaleTime(5.0f) - owner.spare;
		// Points drop in half-second steps of 8, so after 1.2 scaled seconds the step is 2 and the
		// base is 84 before the ratio is applied.
		float stepProgress = (float) Math.floor(elapsed / owner.scaleTime(0.5f));
		owner.pointsPerTick = (int) Math.ceil((100 - 8 * stepProgress) * owner.getMultiplier());
		owner.questLabel.text = String.valueOf(owner.pointsPerTick);
		removeTimer -= deltaSeconds;
		if (removeTimer <= 0.0f) {
			int visibleCount = 0;
			for (int i = 0; i < 5; ++i) {
				if (owner.answers[i].visible && i != owner.correctIndex) {
					++visibleCount;
				}
			}
			// At least two choices besides the locked one are always left visible.
			if (visibleCount > 2) {
				int removeIndex = owner.random.nextInt(visibleCount);
				for (int i = 0; i < 5; ++i) {
					if (owner.answers[i].visible && i != owner.correctIndex) {
						if (removeIndex == 0) {
							owner.answers[i].visible = false;
							break;
						}
						--removeIndex;
					}
				}
			}
			// Adding instead of resetting keeps the spacing steady when a frame overshoots the
			// timer.
			removeTimer += owner.scaleTime(1.5f);
		}
	}

	@Override
	public void leave(GameState nextState, boolean timedOut) {

		// A countdown that runs out (automatic advance) counts as a wrong answer with no selection.
		if (timedOut) {
			owner.onWrongAnswer(-1);
		}
	}

	@Override
	public float getDuration() {

		return owner.scaleTime(5.0f);
	}
}
