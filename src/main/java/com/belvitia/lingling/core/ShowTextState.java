package com.belvitia.lingling.core;

/**
 * Combo text display and animation. Plays the matching vocal/x# sound effect,
 * then after a 0.45 second pause animates the label from the screen center to
 * its target position while scaling it from 1.0 to 0.3.
 */
class ShowTextState implements GameState {

	final Game owner;

	ShowTextState(Game game) {

		owner = game;
	}

	@Override
	public GameState getNext() {

		return owner.scoreRevealState;
	}

	@Override
	public void enter(GameState previousState) {

		owner.busy = true;
		// bonusCount 0 maps to the "x2" sound and sprite, so the index is offset by two.
		owner.resources.playEffect("vocal/x" + String.valueOf(owner.bonusCount + 2));
		owner.x2Image.setImage(owner.host,
				owner.resources.loadSprite("text/x" + String.valueOf(owner.bonusCount + 2), false, true, false));
		owner.x2Image.frame = owner.multiplierImages[owner.bonusCount].frame;
		owner.x2Image.position.x = owner.host.toPixelX(400);
		owner.x2Image.position.y = owner.host.toPixelY(240);
		owner.x2Image.scale = 1.0f;
		owner.dirty = true;
	}

	@Override
	public void update(float deltaSeconds, float timeInState) {

		if (timeInState > 0.45f) {
			// The move lasts the 0.4 seconds left after the 0.45 second pause within the 0.85
			// second duration, so t goes from 0 to 1.
			float t = (timeInState - 0.45f) / (0.85f - 0.45f);
			owner.x2Image.position.x = Math.round(
					owner.host.toPixelX(400) * (1.0f - t) + owner.multiplierImages[owner.bonusCount].position.x * t);
			owner.x2Image.position.y = Math.round(
					owner.host.toPixelY(240) * (1.0f - t) + owner.multiplierImages[owner.bonusCount].position.y * t);
			// At t = 0.5 the scale is 0.65, halfway between 1.0 and 0.3.
			owner.x2Image.scale = 1.0f * (1.0f - t) + 0.3f * t;
		} else {
			// During the pause the label is held at the center at full size.
			owner.x2Image.position.x = owner.host.toPixelX(400);
			owner.x2Image.position.y = owner.host.toPixelY(240);
			owner.x2Image.scale = 1.0f;
		}
		owner.dirty = true;
		owner.x2Image.enabled = true;
	}

	@Override
	public void leave(GameState nextState, boolean cancelled) {

		// busy is cleared here and the label hidden, so a cancelled move leaves no label behind.
		owner.busy = false;
		owner.x2Image.enabled = false;
		owner.onStarEarned();
	}

	@Override
	public float getDuration() {

		return 0.85f;
	}
}
