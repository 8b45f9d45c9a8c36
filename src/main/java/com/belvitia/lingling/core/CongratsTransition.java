/*
 * Animates the title in over the first 0.4 s of a 1.5 s state. Once that is done it plays the
 * congratulations voice a single time, snaps the title into place and emits sparkles, and getNext
 * then leads to EntranceTransition. congratsPlayed, cleared in enter, keeps this second step to
 * one run per entry.
 */
package com.belvitia.lingling.core;

import android.graphics.Point;

class CongratsTransition
implements GameState {
    final PackOfferScene owner;
    private boolean congratsPlayed;

    CongratsTransition(PackOfferScene packOfferScene) {
        this.owner = packOfferScene;
        this.congratsPlayed = false;
    }

    @Override
    public GameState getNext() {
        return this.owner.entranceState;
    }

    @Override
    public void update(float delta, float elapsed) {
        if (elapsed < 0.4f) {
            // title zooms in from above during the first 0.4 seconds
            float progress = elapsed / 0.4f;
            this.owner.title.enabled = true;
            this.owner.title.frame = ColorUtils.blend(this.owner.accentTexture & 0xFFFFFF, this.owner.accentTexture, progress);
            // Scale falls linearly from 5 to 1: progress 0 gives 5, progress 0.5 gives 3 and
            // progress 1 gives 1.
            this.owner.title.scale = (1.0f - progress) * 5.0f + progress * 1.0f;
            Point point = this.owner.title.position;
            // y runs from toPixelY(-20) at progress 0 to toPixelY(80) at progress 1, the same
            // value the snap below sets.
            float startY = (1.0f - progress) * this.owner.host.toPixelY(-20);
            point.y = Math.round(progress * this.owner.host.toPixelY(80) + startY);
        } else if (!this.congratsPlayed) {
            this.owner.resources.playEffect("vocal/congratulations");
            this.owner.title.scale = 1.0f;
            this.owner.title.position.y = this.owner.host.toPixelY(80);
            this.owner.emitSparkles(100, 115, 700, 115, 0xFFFFEE20, 0xEE4000, 48, 1.5f);
            this.congratsPlayed = true;
        }
    }

    @Override
    public void enter(GameState gameState) {
        this.congratsPlayed = false;
    }

    @Override
    public void leave(GameState gameState, boolean forward) {
    }

    @Override
    public float getDuration() {
        return 1.5f;
    }
}
