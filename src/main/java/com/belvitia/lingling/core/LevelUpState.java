/*
 * Plays the level-up announcement for 0.75 seconds. enter positions the level label and one or two
 * digit sprites with pulse effects, fills the red bar and plays smoke and voice sounds. update
 * emits smoke and sparks in bursts and fades the bar's bottom frame. leave hides the sprites and
 * restores the bar. When the time runs out, StateMachine moves to the owner's scoreRevealState
 * unless a queued state comes first.
 */
package com.belvitia.lingling.core;

class LevelUpState implements GameState {

    final Game owner;
    /**
     * Countdown to the next smoke-and-spark burst, in seconds of delta time; enter does not reset
     * it.
     */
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
        return owner.scoreRevealState;
    }

    @Override
    public void update(float deltaTime, float stateTime) {

        // timer starts at 0, so the first update emits at once, and adding 0.12 after each burst
        // repeats it about every 0.12 seconds.
        if (timer <= 0.0f) {
            owner.spawnSmoke(400, offsetX + 280, 1, -120.0f, offsetY - 50.0f);
            owner.spawnSparks(owner.offsetX + 772, 52, -65536, -65536, 4, 0.0f, -50.0f);
            timer += 0.12f;
        }

        timer -= deltaTime;
        // Blends the frame toward the same RGB with zero alpha, weighted by (stateTime / 0.75)
        // squared, e.g. 0.25 at stateTime 0.375. Each frame starts from the previous frame's
        // result.
        owner.redBar.bottomFrame = ColorUtils.blend(owner.redBar.bottomFrame, owner.redBar.bottomFrame & 0x00ffffff, (stateTime / 0.75f) * (stateTime / 0.75f));
    }

    @Override
    public void enter(GameState fromState) {

        int labelWidth = 310;
        // Centres the digits in a 310-wide label span. For example, a digits width of 250 gives an
        // offset of 30, so a two-digit level places the label at 328 and the digits at 510 and
        // 582.
        int labelOffset = (labelWidth - owner.game.activity.getGameConfig().getLevelDigitsWidth()) / 2;
        owner.levelImage.scale = owner.levelImage.unitScale * owner.game.activity.getGameConfig().getLevelImageScale();
        owner.levelImage.enabled = true;
        owner.levelImage.animator = new OffsetPulseEffect(0.75F, 0.5625F, owner.host.toPixelY(260), owner.host.toPixelY(220), owner.host.toPixelY(60));
        owner.levelImage.frame = 0xff40ff00;
        owner.nineImage.enabled = true;
        owner.nineImage.animator = new OffsetPulseEffect(0.75F, 0.5625F, owner.host.toPixelY(260), owner.host.toPixelY(220), owner.host.toPixelY(60));
        owner.nineImage.frame = 0xff40ff00;

        // Splits level into digits, e.g. 14 gives tens 1 and units 4; only a nonzero tens digit
        // enables oneImage.
        int unitsDigit = owner.level % 10;
        int tensDigit = owner.level / 10;
        if (tensDigit > 0) {
            owner.oneImage.enabled = true;
            owner.oneImage.animator = new OffsetPulseEffect(0.75F, 0.5625F, owner.host.toPixelY(260), owner.host.toPixelY(220), owner.host.toPixelY(60));
            owner.oneImage.frame = 0xff40ff00;
            owner.levelImage.position.x = owner.host.toPixelX(labelOffset + 298);
            owner.oneImage.position.x = owner.host.toPixelX(540 - labelOffset);
            owner.nineImage.position.x = owner.host.toPixelX(612 - labelOffset);
            owner.oneImage.image = owner.resources.getSprite("text/_" + tensDigit);
            owner.nineImage.image = owner.resources.getSprite("text/_" + unitsDigit);
        } else {
            // Single digit: only nineImage shows a number, and the label moves to 337 + offset to
            // stay centred on one digit.
            owner.levelImage.position.x = owner.host.toPixelX(labelOffset + 337);
            owner.nineImage.position.x = owner.host.toPixelX(582 - labelOffset);
            owner.nineImage.image = owner.resources.getSprite("text/_" + unitsDigit);
        }
        owner.busy = true;

        owner.redBar.setRatio(1.0f);
        owner.resources.playEffect("sfx/smoke");
        owner.resources.playEffect("vocal/level_up");

        // Random smoke origin, held for the whole state: offsetX in -120..119 and offsetY in
        // -10..69.
        offsetX = owner.random.nextInt(240) - 120;
        offsetY = owner.random.nextInt(80) - 10;
    }

    @Override
    public void leave(GameState toState, boolean userAction) {

        owner.busy = false;
        owner.levelImage.enabled = false;
        owner.oneImage.enabled = false;
        owner.nineImage.enabled = false;
        // Puts back the full alpha that update removed from the bottom frame.
        owner.redBar.bottomFrame = 0xff000000 | owner.redBar.bottomFrame;
        owner.resetRedBar();
    }

    @Override
    public float getDuration() {
        return 0.75F;
    }
}
