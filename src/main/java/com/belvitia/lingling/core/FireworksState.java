/*
 * Launches a firework show. Enter picks random offsets (x from -120 to 119, y from -10 to 69) and
 * plays two sounds. Update spawns smoke and bubble bursts in step with elapsed time, and leave
 * disables the bonus image and clears the fireworks.
 */
package com.belvitia.lingling.core;

/**
 * Celebration fireworks. Spawns up to 30 rockets over 1.75 seconds with randomized offsets.
 * Plays smoke and boom sound effects. Transitions to idleState.
 */
class FireworksState implements GameState {

	final Game owner;
	private int burstCount;
	private int offsetX;
	private float offsetY;

	FireworksState(Game game) {

		owner = game;
		burstCount = -1;
		offsetX = 0;
		offsetY = 0.0f;
	}

	@Override
	public GameState getNext() {

		return owner.idleState;
	}

	@Override
	public void enter(GameState previousState) {

		owner.busy = true;
		burstCount = 0;
		owner.resources.playEffect("sfx/smoke");
		owner.resources.playEffect("sfx/boom1");
		offsetX = owner.random.nextInt(240) - 120;
		offsetY = owner.random.nextInt(80) - 10;
	}

	@Override
	public void update(float deltaSeconds, float timeInState) {

		// Bursts due by now, capped at 30: at 0.875 seconds 15 are due, and the loop catches up
		// when a frame skips several; none are added after 1.75 of the 3 seconds.
		int targetCount = Math.min((int) Math.floor(30.0f * timeInState / 1.75f), 30);
		while (burstCount < targetCount) {
			owner.spawnSmoke(400, offsetX + 280, 1, -120.0f, -50.0f + offsetY);
			owner.spawnBubbles(owner.offsetX + 746, 420 - burstCount * 12, 2);
			++burstCount;
		}
	}

	@Override
	public void leave(GameState nextState, boolean cancelled) {

		owner.bonusImage.enabled = false;
		owner.clearFireworks();
	}

	@Override
	public float getDuration() {

		return 3.0f;
	}
}
