/*
 * Shows one praise sprite with a matching voice clip for 0.75 seconds, chosen by owner.cycle, then
 * moves to scoreRevealState unless a queued state comes first. enter picks, tints and animates the
 * sprite. leave hides all four praise sprites, so whichever was shown is cleared.
 */
package com.belvitia.lingling.core;

class PraiseState implements GameState {

    final Game owner;

    PraiseState(Game game) {
        owner = game;
    }

    @Override
    public GameState getNext() {
        return owner.scoreRevealState;
    }

    @Override
    public void update(float delta, float stateTime) {
    }

    @Override
    public void enter(GameState previous) {

        Sprite sprite;

        // Only cycle values 24, 4 and 12 get their own praise. Any other value falls back to the
        // combo image and voice.
        if (owner.cycle == 24) {
            sprite = owner.outstandingImage2;
            owner.resources.playEffect("vocal/hero");
        } else if (owner.cycle == 4) {
            sprite = owner.awesomeImage;
            owner.resources.playEffect("vocal/awesome");
        } else if (owner.cycle == 12) {
            sprite = owner.outstandingImage;
            owner.resources.playEffect("vocal/outstanding");
        } else {
            sprite = owner.comboImage;
            owner.resources.playEffect("vocal/combo");
        }

        sprite.enabled = true;
        // The tint moves through three colours as cycle goes from 0 to 24.
        sprite.frame = ColorUtils.blendThreeColors(0xff0080ff, 0xff8080ff, 0xff8000ff, ((float) owner.cycle) / 24F);
        sprite.animator = new ZoomFadeEffect(0.75F, 0.5625F, 1.1F, 2.5F);
        owner.busy = true;
    }

    @Override
    public void leave(GameState next, boolean finished) {

        owner.comboImage.enabled = false;
        owner.awesomeImage.enabled = false;
        owner.outstandingImage.enabled = false;
        owner.outstandingImage2.enabled = false;
    }

    @Override
    public float getDuration() {
        return 0.75F;
    }
}
