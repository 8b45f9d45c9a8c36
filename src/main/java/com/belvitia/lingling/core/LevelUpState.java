package com.belvitia.lingling.core;

/**
 * Level-up banner lasting 0.75 s, with bursts of smoke and stars every 0.12 s.
 */
class LevelUpState implements GameState {

    final Game owner;
    private float timer;

    private int offsetX;
    private float offsetY;

    LevelUpState(Game game) {
        owner = game;
        timer = 0.0f;
        offsetX = 0;
        offsetY = 0.0f;
    }

    @Override
    public GameState getNext() {
        return owner.continueState;
    }

    @Override
    public void update(float deltaTime, float stateTime) {

        if (timer <= 0.0f) {
            owner.emitSmoke(400, offsetX + 280, 1, -120.0f, offsetY + -50.0f);
            owner.emitStars(owner.barOffset + 772, 52, -65536, -65536, 4, 0.0f, -50.0f);
            timer += 0.12f;
        }

        timer -= deltaTime;
        // The smoke's alpha fades quadratically towards zero over the duration, and leave restores
        // it to full.
        owner.smokeCloud.color = ColorUtils.blend(owner.smokeCloud.color, owner.smokeCloud.color & 0x00ffffff, (stateTime / 0.75f) * (stateTime / 0.75f));
    }

    @Override
    public void enter(GameState fromState) {

        int labelWidth = 310;
        // Centres the label with the digits in a 310 px area. Two digits use a different anchor
        // from one.
        int labelOffset = (labelWidth - owner.game.activity.getLevelFont().getDigitWidth()) / 2;
        owner.levelText.scale = owner.levelText.baseScale * owner.game.activity.getLevelFont().getScale();
        owner.levelText.enabled = true;
        owner.levelText.animator = new OffsetPulseEffect(0.75F, 0.5625F, owner.host.toPixelY(260), owner.host.toPixelY(220), owner.host.toPixelY(60));
        owner.levelText.frame = 0xff40ff00;
        owner.levelUnitsDigit.enabled = true;
        owner.levelUnitsDigit.animator = new OffsetPulseEffect(0.75F, 0.5625F, owner.host.toPixelY(260), owner.host.toPixelY(220), owner.host.toPixelY(60));
        owner.levelUnitsDigit.frame = 0xff40ff00;

        // Only levels up to 99 fit. For example, level 23 gives a tens digit of 2 and a units
        // digit of 3.
        int digit2 = owner.level % 10;
        int digit1 = owner.level / 10;
        if (digit1 > 0) {
            owner.levelTensDigit.enabled = true;
            owner.levelTensDigit.animator = new OffsetPulseEffect(0.75F, 0.5625F, owner.host.toPixelY(260), owner.host.toPixelY(220), owner.host.toPixelY(60));
            owner.levelTensDigit.frame = 0xff40ff00;
            owner.levelText.position.x = owner.host.toPixelX(labelOffset + 298);
            owner.levelTensDigit.position.x = owner.host.toPixelX(540 - labelOffset);
            owner.levelUnitsDigit.position.x = owner.host.toPixelX(612 - labelOffset);
            owner.levelTensDigit.image = owner.resources.getSprite((new StringBuilder()).append("text/_").append(digit1).toString());
            owner.levelUnitsDigit.image = owner.resources.getSprite((new StringBuilder()).append("text/_").append(digit2).toString());
        } else {
            owner.levelText.position.x = owner.host.toPixelX(labelOffset + 337);
            owner.levelUnitsDigit.position.x = owner.host.toPixelX(582 - labelOffset);
            owner.levelUnitsDigit.image = owner.resources.getSprite((new StringBuilder()).append("text/_").append(digit2).toString());
        }
        owner.busy = true;

        owner.smokeCloud.setScale(1.0f);
        owner.resources.playEffect("sfx/smoke");
        owner.resources.playEffect("vocal/level_up");

        // The smoke spot is random, with x offset -120..119 and y offset -10..69.
        offsetX = owner.random.nextInt(240) - 120;
        offsetY = owner.random.nextInt(80) - 10;
    }

    @Override
    public void leave(GameState toState, boolean userAction) {

        owner.busy = false;
        owner.levelText.enabled = false;
        owner.levelTensDigit.enabled = false;
        owner.levelUnitsDigit.enabled = false;
        owner.smokeCloud.color = 0xff000000 | owner.smokeCloud.color;
        // The new level's settings are applied only after the banner ends.
        owner.applyLevel();
    }

    @Override
    public float getDuration() {
        return 0.75F;
    }
}
