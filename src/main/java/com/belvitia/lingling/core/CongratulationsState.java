/*
 * Runs the congratulations step of the achievement screen. Enter plays the vocal effect and takes
 * its duration from the config. Update animates the title in, then fires sparkles once. getNext
 * chooses between the next unannounced achievement and fadeOutState. The shown flag, reset on each
 * enter, limits the sparkle burst to one call per visit.
 */
package com.belvitia.lingling.core;

class CongratulationsState implements GameState {

	final AchievementScreen owner;
	private float duration;
	private float threshold;
	private boolean shown;

	CongratulationsState(AchievementScreen screen) {

		owner = screen;
		duration = 1.5f;
		threshold = 0.3f;
		shown = false;
	}

	@Override
	public GameState getNext() {

		// Each transition looks up the next unannounced achievement; AchievementState.enter advances it.
		owner.frameSequence = owner.achievements.findUnannounced();
		return owner.frameSequence == null ? owner.fadeOutState : owner.achievementState;
	}

	@Override
	public void enter(GameState previousState) {

		// The duration comes from the config, replacing the 1.5 second default.
		duration = owner.config.getCongratsDuration();
		owner.resources.playEffect("vocal/congratulations");
		shown = false;
	}

	@Override
	public void update(float deltaSeconds, float timeInState) {

		if (timeInState < threshold) {
			// t runs from 0 to 1 over the 0.3 second threshold; at 0.15 seconds t is 0.5, giving
			// scale 3.0, midway between 5.0 and 1.0.
			float t = timeInState / threshold;
			owner.title.enabled = true;
			owner.title.frame = ColorUtils.blend(owner.accentTexture & 0xffffff, owner.accentTexture, t);
			owner.title.scale = t * 1.0f + (1.0f - t) * 5.0f;
			owner.title.position.y = Math.round(t * owner.host.toPixelY(80)
					+ (1.0f - t) * owner.host.toPixelY(-20));
		} else if (!shown) {
			owner.title.scale = 1.0f;
			owner.title.position.y = owner.host.toPixelY(80);
			owner.emitSparkles(100, 115, 700, 115, 0xffffee20, 0xee4000, 48, 1.5f);
			shown = true;
		}
	}

	@Override
	public void leave(GameState nextState, boolean cancelled) {

	}

	@Override
	public float getDuration() {

		return duration;
	}
}
