package com.belvitia.lingling.core;

/**
 * Countdown intro before a test run. Nothing happens for the first second, then the HUD fades in
 * over the next second and play begins.
 */
class TestRunState implements GameState {

    final Game owner;
    private boolean started;

    TestRunState(Game game) {
        owner = game;
        started = false;
    }

    @Override
    public GameState getNext() {
        return owner.playingState;
    }

    @Override
    public void update(float delta, float stateTime) {

        int i = 0;

        if (stateTime <= 1.0f) {
            return;
        }

        // One-time setup at the 1 s mark. The label colours are made transparent here so the fade
        // below can bring their alpha up.
        if (!started) {
            started = true;
            owner.resources.playEffect("sfx/test_start");
            owner.hudTop.enabled = true;
            owner.updateTimer(owner.timeLeft, owner.timeLeft);
            owner.updateBonusBar(owner.bonusProgress);
            owner.scoreLabel.text = String.valueOf(owner.score);
            owner.streakLabel.text = String.valueOf(owner.streak);
            owner.testButton.image = owner.resources.getSprite("test/test_button");
            for (int lamp = 0; lamp < 3; lamp++) {
                owner.lamps[lamp].animator = null;
                owner.lamps[lamp].frame = 0x804000;
            }
            owner.scoreLabel.color &= 0x00ffffff;
            owner.streakLabel.color &= 0x00ffffff;
            owner.timeLabel.color &= 0x00ffffff;
            for (; i < 5; i++) {
                owner.startLights[i].enabled = true;
                owner.startLights[i].frame = 0xd8c1ff;
            }
            return;
        }
        // progress goes from 0 to 1 over seconds 1..2, and the fade is eased in quadratically.
        float progress = (stateTime - 1.0f) / 1.0f;
        float fade = progress * progress;
        owner.fadeOverlay.alpha = fade;
        for (int lamp = 0; lamp < 3; lamp++) {
            int lampColor = ColorUtils.blend(-1, -4404, ((float) Math.sin(owner.lampPhases[lamp] * 3.141592653589793D * 2.0D) * 0.5F) + 0.5F);
            owner.lamps[lamp].frame = ColorUtils.blendThreeColors(0x804000, 0xddffcc40, lampColor, fade);
        }

        // The alpha is derived from the colour it is writing back, so each frame blends from the
        // current value. The rise is therefore not exactly quadratic.
        owner.scoreLabel.color = ColorUtils.blend(owner.scoreLabel.color & 0x00ffffff, owner.scoreLabel.color | 0xff000000, fade);
        owner.streakLabel.color = ColorUtils.blend(owner.streakLabel.color & 0x00ffffff, owner.streakLabel.color | 0xff000000, fade);
        owner.timeLabel.color = ColorUtils.blend(owner.timeLabel.color & 0x00ffffff, owner.timeLabel.color | 0xff000000, fade);

        // Light i switches colour once progress passes 0.55 + 0.085 * i, so light 4 switches at
        // 0.89.
        for (; i < 5; i++) {
            float f2 = 0.55f + i * 0.085f;
            if (progress < f2) {
                owner.startLights[i].frame = ColorUtils.blend(0xd8c1ff, 0xccd8c1ff, progress);
            } else {
                owner.startLights[i].frame = ColorUtils.blend(-4387, 16772829, (progress - f2) / 0.25f);
            }
        }
    }

    @Override
    public void enter(GameState state1) {

        // A full game reset. Order matters: resetRound and applyLevel must come before score,
        // timer and HUD are set, or refreshHud shows stale values.
        owner.hudTop.enabled = false;
        owner.hudBottom.enabled = false;
        owner.hintSprite.enabled = false;
        owner.comboText.enabled = false;
        owner.awesomeText.enabled = false;
        owner.outstandingText.enabled = false;
        owner.heroText.enabled = false;
        owner.levelText.enabled = false;
        owner.levelTensDigit.enabled = false;
        owner.levelUnitsDigit.enabled = false;

        owner.selectedItem = null;
        owner.roundActive = false;
        owner.busy = true;
        owner.inputIndex = 0;
        owner.resetWords();
        owner.comboCount = 0;
        owner.comboMultiplier = 1.0f;
        owner.gameOver = false;
        owner.resetRound(true, true, 0.0f);
        owner.level = 1;
        owner.levelProgress = 0;
        owner.speed = 1.0f;
        owner.targetSpeed = 1.0f;
        owner.applyLevel();
        owner.score = 0;
        owner.timeLeft = owner.computeTimeLimit(30.0f);
        owner.streak = 0;
        owner.bonusProgress = 0.0f;
        owner.refreshHud();

        started = false;
        owner.testButton.image = owner.resources.getSprite("test/test_button_up");

        owner.fadeOverlay.alpha = 0.0f;
        for (int i = 0; i < owner.startLights.length; i++) {
            owner.startLights[i].enabled = false;
        }
        owner.resultBadge.enabled = false;

        // Plays one of three random start clips, numbered 1..3.
        owner.announcer.play(6, "test_start0" + (owner.random.nextInt(3) + 1), true, false);

        owner.nextCommentTime = owner.random.nextFloat() * 3.0f + 3.0f;
        owner.nextEventTime = 30.0f + 10.0f * owner.random.nextFloat();

        owner.resources.playEffect("sfx/machine");
    }

    @Override
    public void leave(GameState state1, boolean flag) {

        // The HUD and the round become active only on an automatic advance, not when the state is
        // cut short by transitionTo.
        owner.roundActive = flag;
        owner.busy = false;
        owner.hudTop.enabled = flag;
        owner.hudBottom.enabled = flag;
        owner.scoreLabel.text = String.valueOf(owner.score);
        owner.updateTimer(owner.timeLeft, owner.timeLeft);
        owner.fadeOverlay.alpha = 1.0f;

        for (int i = 0; i < 3; i++) {
            // The looping lamp colour cycle is restored, using the same phases the fade blended
            // towards.
            owner.lamps[i].animator = new ColorFade(owner.lampSpeeds[i], 1.0F, 1.0F, -1, -4404, owner.lampPhases[i]);
        }
        for (int i = 0; i < 5; i++) {
            owner.startLights[i].enabled = false;
        }
    }

    @Override
    public float getDuration() {
        return 2.0F;
    }
}
