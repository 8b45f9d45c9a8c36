/*
 * Plays one achievement announcement on the shared achievement screen. enter advances the current
 * frame sequence to its next level, picks the shield and badge sprites, queues the voice lines and
 * sets totalDuration by reward kind. update fades and shrinks the ribbon, shield and badge in,
 * pins them at rest, emits the sparkle outline once and starts both label slide-ins once. getNext
 * loads the next unannounced achievement into the screen, and enter and update both need that
 * frameSequence to be non-null.
 */
package com.belvitia.lingling.core;

/**
 * Intro animation sequence that reveals shield parts and achievement text.
 */
class AchievementState implements GameState {
	final AchievementScreen screen;

	/**
	 * Seconds before the fade starts; this value also offsets each sound queued in enter.
	 */
	private float startTime;
	private float fadeDuration;
	private float holdTime;
	private float baseDuration;
	/**
	 * Replaced in enter by the configured voice delay and used to time the level voice line.
	 */
	private float startPosition;
	/**
	 * Reset in enter so each announcement emits its sparkles and starts its labels only once while
	 * update keeps running.
	 */
	private boolean linesAdded, rewardStarted;

	private float totalDuration;

	AchievementState(AchievementScreen screen) {
		this.screen = screen;

		baseDuration = 5.0f;
		startTime = 0.1f;
		fadeDuration = 0.5f;
		holdTime = 0.0f;
		startPosition = 0.675f;
		linesAdded = rewardStarted = false;
		totalDuration = baseDuration;

	}

	@Override
	public GameState getNext() {
		// Overwrites the screen's shared frameSequence, which the next enter reads; null means
		// none is left, so the screen fades out instead of sliding to another announcement.
		screen.frameSequence = screen.achievements.findUnannounced();
		return (screen.frameSequence == null) ? screen.fadeOutState : screen.slideOutState;
	}

	@Override
	public void update(float deltaTime, float stateTime) {
		if (stateTime < startTime + fadeDuration) {
			float alpha = (stateTime - startTime) / fadeDuration;

			screen.ribbon.enabled = true;
			screen.ribbon.frame = ColorUtils.blend(0x00FFFFFF, 0xFFFFFFFF, alpha);
			screen.ribbon.position.y = screen.host.toPixelY(256);

			screen.shield.enabled = true;
			screen.shield.frame = ColorUtils.blend(0x00FFFFFF, 0xFFFFFFFF, alpha);
			// Shrinks from 5x at alpha 0 to 1x at alpha 1, so alpha 0.5 gives 3.0.
			screen.shield.scale = alpha * 1.0f + (1 - alpha) * 5.0f;
			screen.shield.position.y = Math.round((1 - alpha) * screen.host.toPixelY(200) + alpha * screen.host.toPixelY(240));

			screen.levelBadge.enabled = true;
			screen.levelBadge.frame = ColorUtils.blend(0x00FFFFFF, 0xFFFFFFFF, alpha);
			screen.levelBadge.scale = alpha * 1.0f + (1 - alpha) * 5.0f;
		} else {
			// Reset shield
			screen.ribbon.frame = 0xFFFFFFFF;

			// Pins the exact end values every frame after the fade, since no fade frame need land
			// on alpha 1.
			screen.shield.scale = 1.0f;
			screen.shield.position.y = screen.host.toPixelY(240);
			screen.shield.frame = 0xFFFFFFFF;

			screen.levelBadge.scale = 1.0f;
			screen.levelBadge.frame = 0xFFFFFFFF;

			// Ray colors depend on the reached level
			int level = 4 - (screen.frameSequence.frameCount - screen.frameSequence.lastFrame) - 1;
			// Counts from the end of the sequence: with frameCount 4, lastFrame 4 gives 3 and
			// lastFrame 1 gives 0; it must stay within 0 to 3 to index these four-entry arrays.
			int[] innerColors = new int[] { 0xFFFFA055, 0xFFFFFFFF, 0xFFFFEE20, 0xFFDDDDFF };
			int color1 = innerColors[level];

			level = 4 - (screen.frameSequence.frameCount - screen.frameSequence.lastFrame) - 1;
			int[] outerColors = new int[] { 0xFFBC6033, 0xFFCCCCCC, 0xFFEE8000, 0xFF8080EE };
			int color2 = outerColors[level];

			// This branch runs every frame after the fade, so the flag limits the sparkles to one
			// burst along the edges of the rectangle from (320,160) to (480,320).
			if (!linesAdded) {
				screen.emitSparkles(320, 320, 480, 320, color1, color2, 12, 1.5f);
				screen.emitSparkles(320, 160, 480, 160, color1, color2, 12, 1.5f);
				screen.emitSparkles(480, 320, 480, 160, color1, color2, 12, 1.5f);
				screen.emitSparkles(320, 320, 320, 160, color1, color2, 12, 1.5f);

				linesAdded = true;
			}

		}

		if (stateTime > startTime + fadeDuration + holdTime && !rewardStarted) {
			screen.titleLabel.enabled = true;
			screen.descriptionLabel.enabled = true;
			screen.titleLabel.color = 0xFFFFDD40;
			screen.descriptionLabel.color = 0xFFFFDD40;

			// Both labels rise 160 scaled pixels to their rows at 360 and 420; the two motions
			// differ only in their last argument.
			screen.titleLabel.animator =
					(new EaseOutMotion(screen.titleLabel, screen.titleLabel.position.x, screen.host.toPixelY(360) + screen.host.toPixelSize(160), screen.titleLabel.position.x, screen.host.toPixelY(360), 2.0f, 0.7f,
					0.0f));

			screen.descriptionLabel.animator =
					(new EaseOutMotion(screen.descriptionLabel, screen.descriptionLabel.position.x, screen.host.toPixelY(420) + screen.host.toPixelSize(160), screen.descriptionLabel.position.x, screen.host
																																												.toPixelY(420), 2.0f, 0.7f,
							1.0f));
			rewardStarted = true;
		}
	}

	@Override
	public void enter(GameState previous) {
		startPosition = screen.config.getAchievementVoiceDelay();
		linesAdded = false;
		rewardStarted = false;

		screen.clearSounds();
		screen.queueSound("vocal/achievement", startTime);

		// Incremented first, so lastFrame names the level announced now and its per-level data
		// sits at lastFrame - 1; frameCount 4 with lastFrame now 2 picks shield_2.
		screen.frameSequence.lastFrame++;

		String description = screen.frameSequence.name + "." + screen.frameSequence.lastFrame;
		screen.shield.image = screen.resources.getSprite("achiev/shield_" + String.valueOf(4 - (screen.frameSequence.frameCount - screen.frameSequence.lastFrame)));
		screen.levelBadge.image = screen.resources.getSprite("achiev/" + screen.frameSequence.name);

		// Read delay
		float delay = 1.0f;
		// Without per-level names and durations, or without a name for this level, no voice line
		// is queued and delay stays 1.0.
		if (screen.frameSequence.frameNames != null &&
				screen.frameSequence.frameDurations != null &&
				screen.frameSequence.frameNames[screen.frameSequence.lastFrame - 1] != null) {

			String audioFile = screen.frameSequence.frameNames[screen.frameSequence.lastFrame - 1];
			delay = screen.frameSequence.frameDurations[screen.frameSequence.lastFrame - 1];

			// Stored timings take precedence when present
			float[][] times = screen.config.getVoiceDurations();
			if (times != null) {
				int index = screen.achievements.indexOf(screen.frameSequence);
				if (index < times.length && times[index] != null && screen.frameSequence.lastFrame - 1 < times[index].length) {
					delay = times[index][screen.frameSequence.lastFrame - 1];
				}
			}

			screen.queueSound("vocal/" + audioFile, startPosition + startTime);
		}

		// A delay of 1.3 becomes 2.0, so totalDuration starts at 0.1 + 2.0 = 2.1 before any reward
		// time is added.
		delay += 0.7f;

		screen.titleLabel.text = (screen.resources.translate(description));
		totalDuration = startTime + delay;
		// frameLeft holds this level's reward kind (2 avatar, 4 background, 3 garment, 1
		// multiplier); each kind queues its vocal after the level voice and adds the screen's
		// matching duration.
		if (screen.frameSequence.frameLeft[screen.frameSequence.lastFrame - 1] == 2) {
			screen.descriptionLabel.text = (screen.resources.translate("reward_new_avatar_src"));
			screen.queueSound("vocal/new_avatar", delay + startTime);
			totalDuration += screen.avatarRewardDuration;
		} else if (screen.frameSequence.frameLeft[screen.frameSequence.lastFrame - 1] == 4) { // Background
			screen.descriptionLabel.text = (screen.resources.translate("reward_new_background_src"));
			screen.queueSound("vocal/new_background", delay + startTime);
			totalDuration += screen.backgroundRewardDuration;
		} else if (screen.frameSequence.frameLeft[screen.frameSequence.lastFrame - 1] == 3) { // Garment
			screen.descriptionLabel.text = (screen.resources.translate("reward_new_garment_src"));
			screen.queueSound("vocal/new_garment", delay + startTime);
			totalDuration += screen.garmentRewardDuration;
		} else if (screen.frameSequence.frameLeft[screen.frameSequence.lastFrame - 1] == 1) {
			// frameTop gives the percentage: a value of 10 fills $count$ with 10 and plays
			// vocal/new_test_multiplier_10%.
			int percent = screen.frameSequence.frameTop[screen.frameSequence.lastFrame - 1];
			screen.descriptionLabel.text = (screen.resources.translate("reward_add_factor_src").replace("$count$", String.valueOf(percent)));
			screen.queueSound("vocal/new_test_multiplier_" + String.valueOf(percent) + "%", delay + startTime);
			totalDuration += screen.multiplierRewardDuration;
		} else {
			screen.descriptionLabel.text = ("");
		}

	}

	@Override
	public void leave(GameState next, boolean backwards) {
		// Restores the resting values that update pins, plus the backdrop texture and every burst
		// ray's scale.
		screen.host.setInteractive(true);
		screen.backdrop.frame = screen.bgTexture;

		for (int i = 0; i < StarburstScreen.BURST_SEGMENTS; i++) {
			screen.rays[i].scale = 1.0f;
		}

		screen.ribbon.frame = 0xFFFFFFFF;
		screen.shield.scale = 1.0f;
		screen.shield.position.y = screen.host.toPixelY(240);
		screen.shield.frame = 0xFFFFFFFF;
		screen.levelBadge.scale = 1.0f;
		screen.levelBadge.frame = 0xFFFFFFFF;
	}

	@Override
	public float getDuration() {
		return totalDuration;
	}
}
