/*
 * First state of the pack offer sequence, lasting 0.75 s. enter hides every label and button,
 * resets the label colors that SlideTransition changes, and plays the achievement sound. update
 * grows the rays and brings in the backdrop, and leave sets the final values and turns input back
 * on. getNext hands over to CongratsTransition.
 */
package com.belvitia.lingling.core;

class BgFadeTransition
implements GameState {
    final PackOfferScene owner;

    BgFadeTransition(PackOfferScene packOfferScene) {
        this.owner = packOfferScene;
    }

    @Override
    public GameState getNext() {
        return this.owner.congratsState;
    }

    @Override
    public void update(float delta, float elapsed) {
        // Blends between bgTexture with its top byte cleared (the & 16777215) and bgTexture
        // itself, by the fraction elapsed / 0.75, which reaches 1 at the 0.75 returned by
        // getDuration.
        this.owner.backdrop.frame = ColorUtils.blend(this.owner.bgTexture & 16777215, this.owner.bgTexture, elapsed / 0.75f);
        for (int i = 0; i < StarburstScreen.BURST_SEGMENTS; ++i) {
            this.owner.rays[i].scale = elapsed / 0.75f;
        }
    }

    @Override
    public void enter(GameState gameState) {
        this.owner.title.enabled = false;
        this.owner.resources.playEffect("sfx/achiev");
        this.owner.countDaysLabel.enabled = false;
        this.owner.countWordsLabel.enabled = false;
        this.owner.promptText.enabled = false;
        this.owner.countDaysLabel.color = -1114368;
        this.owner.countWordsLabel.color = -1114368;
        this.owner.promptText.color = -1114368;
        this.owner.okButton.enabled = false;
        this.owner.pickLangButton.enabled = false;
        this.owner.noThanksButton.enabled = false;
    }

    @Override
    public void leave(GameState gameState, boolean forward) {
        // Input was turned off in SlideTransition.enter. The end values are set directly, so they
        // are right whatever elapsed value update last received.
        this.owner.host.setInteractive(true);
        this.owner.backdrop.frame = this.owner.bgTexture;
        for (int i = 0; i < StarburstScreen.BURST_SEGMENTS; ++i) {
            this.owner.rays[i].scale = 1.0f;
        }
    }

    @Override
    public float getDuration() {
        return 0.75f;
    }
}
