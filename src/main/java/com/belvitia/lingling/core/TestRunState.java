/*
 * Runs the two-second start-of-game sequence. enter resets all round values, hides the HUD and
 * answers, and starts the pet clip and machine sound. update does nothing for the first second,
 * restores the HUD once just after it, then fades labels, bulbs and answer images in. leave
 * enables play only when the state ran to its end, and StateMachine then moves to scoreRevealState
 * unless a queued state comes first.
 */
package com.belvitia.lingling.core;

class TestRunState implements GameState {

    final Game owner;
    private boolean started;

    TestRunState(Game game) {
        owner = game;
        started = false;
    }

    @Override
    public GameState getNext() {
        return owner.scoreRevealState;
    }

    @Override
    public void update(float delta, float stateTime) {

        // Both loops below use i. Only one of them runs per update, so each starts from 0.
        int i = 0;

        if (stateTime <= 1.0f) {
            return;
        }

        if (!started) {
            started = true;
            owner.resources.playEffect("sfx/test_start");
            owner.spriteLayer.enabled = true;
            owner.updateTimeLabel(owner.timeLeft, owner.timeLeft);
            owner.drainBonus(0.0f);
            owner.scoreLabel.text = String.valueOf(owner.score);
            owner.questLabel.text = String.valueOf(owner.streakCount);
            owner.testButton.image = owner.resources.getSprite("test/test_button");
            for (int lamp = 0; lamp < 3; lamp++) {
                owner.bulbs[lamp].animator = null;
                owner.bulbs[lamp].frame = 0x804000;
            }
            // Keeps only the RGB, so the blends later in the fade can bring the alpha up from
            // zero.
            owner.scoreLabel.color &= 0x00ffffff;
            owner.questLabel.color &= 0x00ffffff;
            owner.timeLabel.color &= 0x00ffffff;
            for (; i < 5; i++) {
                owner.answerImages[i].enabled = true;
                owner.answerImages[i].frame = 0xd8c1ff;
            }
            return;
        }
        // progress runs from 0 to 1 over the second second, and fade is its square. For example,
        // stateTime 1.5 gives progress 0.5 and fade 0.25, which also scales owner.scale.
        float progress = (stateTime - 1.0f) / 1.0f;
        float fade = progress * progress;
        owner.scale.scale = fade;
        for (int lamp = 0; lamp < 3; lamp++) {
            // The bulb's target colour comes from the sine of its bonusDelays entry, mapped into
            // 0..1 as the weight between two colours.
            int lampColor = ColorUtils.blend(-1, -4404, ((float) Math.sin(owner.bonusDelays[lamp] * Math.PI * 2.0D) * 0.5F) + 0.5F);
            owner.bulbs[lamp].frame = ColorUtils.blendThreeColors(0x804000, 0xddffcc40, lampColor, fade);
        }

        // Each label fades toward opaque from its current RGB. Because the blend is recomputed
        // every frame, it compounds.
        owner.scoreLabel.color = ColorUtils.blend(owner.scoreLabel.color & 0x00ffffff, owner.scoreLabel.color | 0xff000000, fade);
        owner.questLabel.color = ColorUtils.blend(owner.questLabel.color & 0x00ffffff, owner.questLabel.color | 0xff000000, fade);
        owner.timeLabel.color = ColorUtils.blend(owner.timeLabel.color & 0x00ffffff, owner.timeLabel.color | 0xff000000, fade);

        for (; i < 5; i++) {
            // Answer i switches at 0.55 + 0.085 * i, e.g. answer 2 at 0.72, and then blends over
            // the next 0.25 of progress.
            float threshold = 0.55f + i * 0.085f;
            if (progress < threshold) {
                owner.answerImages[i].frame = ColorUtils.blend(0xd8c1ff, 0xccd8c1ff, progress);
            } else {
                owner.answerImages[i].frame = ColorUtils.blend(-4387, 16772829, (progress - threshold) / 0.25f);
            }
        }
    }

    @Override
    public void enter(GameState previous) {

        // A full game reset. Order matters: timeScale must be reset before the round time is
        // scaled from it.
        owner.spriteLayer.enabled = false;
        owner.textLayer.enabled = false;
        owner.x2Image.enabled = false;
        owner.comboImage.enabled = false;
        owner.awesomeImage.enabled = false;
        owner.outstandingImage.enabled = false;
        owner.outstandingImage2.enabled = false;
        owner.levelImage.enabled = false;
        owner.oneImage.enabled = false;
        owner.nineImage.enabled = false;

        owner.currentStage = null;
        owner.active = false;
        owner.busy = true;
        owner.inputIndex = 0;
        owner.deck.reset();
        owner.bonusCount = 0;
        owner.meterMultiplier = 1.0f;
        owner.gameOver = false;
        owner.setBonusState(true, true, 0.0f);
        owner.level = 1;
        owner.levelProgress = 0;
        owner.baseMultiplier = 1.0f;
        owner.timeScale = 1.0f;
        owner.resetRedBar();
        owner.score = 0;
        owner.timeLeft = owner.scaleTime(30.0f);
        owner.streakCount = 0;
        owner.bonusMeter = 0.0f;
        owner.resetCracks();

        // Cleared so the one-time HUD restore in update runs again on this entry.
        started = false;
        owner.testButton.image = owner.resources.getSprite("test/test_button_up");

        owner.scale.scale = 0.0f;
        for (int i = 0; i < owner.answerImages.length; i++) {
            owner.answerImages[i].enabled = false;
        }
        owner.gauge.enabled = false;

        // The clip name ends in a random digit from 1 to 3.
        owner.pet.startNamedClip(6, "test_start0" + (owner.random.nextInt(3) + 1), true, false);

        // The first bolt comes after 3 to 6 seconds and the first arc after 30 to 40 seconds.
        owner.boltTimer = owner.random.nextFloat() * 3.0f + 3.0f;
        owner.arcTimer = 30.0f + 10.0f * owner.random.nextFloat();

        owner.resources.playEffect("sfx/machine");
    }

    @Override
    public void leave(GameState next, boolean finished) {

        // finished is true only for the automatic advance after 2 seconds. An explicit
        // transitionTo leaves the game inactive with its layers hidden.
        owner.active = finished;
        owner.busy = false;
        owner.spriteLayer.enabled = finished;
        owner.textLayer.enabled = finished;
        owner.scoreLabel.text = String.valueOf(owner.score);
        owner.updateTimeLabel(owner.timeLeft, owner.timeLeft);
        owner.scale.scale = 1.0f;

        for (int i = 0; i < 3; i++) {
            owner.bulbs[i].animator = new ColorFade(owner.bonusScales[i], 1.0F, 1.0F, -1, -4404, owner.bonusDelays[i]);
        }
        for (int i = 0; i < 5; i++) {
            owner.answerImages[i].enabled = false;
        }
    }

    @Override
    public float getDuration() {
        return 2.0F;
    }
}
