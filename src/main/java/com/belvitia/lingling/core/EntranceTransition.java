/*
 * Brings in the pack offer content and then waits. enter enables the two count labels, plus either
 * the prompt with the pick and decline buttons (when hasPackOptions is set) or the single OK
 * button, and gives each one an EaseOutMotion. update does nothing. getNext leads to
 * SlideTransition, which PackOfferScene's button and back handlers switch to.
 */
package com.belvitia.lingling.core;

class EntranceTransition
implements GameState {
    final PackOfferScene owner;

    EntranceTransition(PackOfferScene packOfferScene) {
        this.owner = packOfferScene;
    }

    @Override
    public GameState getNext() {
        return this.owner.slideState;
    }

    @Override
    public void update(float delta, float elapsed) {
    }

    @Override
    public void enter(GameState gameState) {
        this.owner.countDaysLabel.enabled = true;
        // Each element rises 340 units from below to its resting y, e.g. the days label from 500
        // to 160. The final argument steps 0, 0.4, 0.8, 1.2 in layout order from top to bottom.
        this.owner.countDaysLabel.animator = new EaseOutMotion(this.owner.countDaysLabel, this.owner.host.toPixelX(400), this.owner.host.toPixelY(500), this.owner.host.toPixelX(400), this.owner.host.toPixelY(160), 2.0f, 0.75f, 0.0f);
        this.owner.countWordsLabel.enabled = true;
        this.owner.countWordsLabel.animator = new EaseOutMotion(this.owner.countWordsLabel, this.owner.host.toPixelX(400), this.owner.host.toPixelY(550), this.owner.host.toPixelX(400), this.owner.host.toPixelY(210), 2.0f, 0.75f, 0.4f);
        if (this.owner.hasPackOptions) {
            this.owner.promptText.enabled = true;
            this.owner.promptText.animator = new EaseOutMotion(this.owner.promptText, this.owner.host.toPixelX(400), this.owner.host.toPixelY(640), this.owner.host.toPixelX(400), this.owner.host.toPixelY(300), 2.0f, 0.75f, 0.8f);
            this.owner.pickLangButton.enabled = true;
            this.owner.pickLangButton.animator = new EaseOutMotion(this.owner.pickLangButton, this.owner.host.toPixelX(240), this.owner.host.toPixelY(750), this.owner.host.toPixelX(240), this.owner.host.toPixelY(410), 2.0f, 0.75f, 1.2f);
            this.owner.noThanksButton.enabled = true;
            this.owner.noThanksButton.animator = new EaseOutMotion(this.owner.noThanksButton, this.owner.host.toPixelX(560), this.owner.host.toPixelY(750), this.owner.host.toPixelX(560), this.owner.host.toPixelY(410), 2.0f, 0.75f, 1.2f);
        } else {
            // OK takes the same resting y of 410 and the same final argument of 1.2 as the pair of
            // buttons it replaces.
            this.owner.okButton.enabled = true;
            this.owner.okButton.animator = new EaseOutMotion(this.owner.okButton, this.owner.host.toPixelX(400), this.owner.host.toPixelY(750), this.owner.host.toPixelX(400), this.owner.host.toPixelY(410), 2.0f, 0.75f, 1.2f);
        }
    }

    @Override
    public void leave(GameState gameState, boolean forward) {
    }

    @Override
    public float getDuration() {
        // A negative duration keeps the state until a button or back moves it on.
        return -1.0f;
    }
}
