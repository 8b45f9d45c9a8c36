/*
 * Slides the pack offer screen out over 0.75 s and decides where the game goes next. On entry it
 * pushes one scene, checked in this order: the language pack screen when awaitingDecline is set,
 * then the pack store preset by the game state to a bundle or a basic, advanced or expert pack,
 * otherwise the title screen. It turns input off (BgFadeTransition.leave turns it back on) and
 * sends the buttons back down. update runs the background fade in reverse, and leave pops a scene.
 */
package com.belvitia.lingling.core;

class SlideTransition
implements GameState {
    final PackOfferScene owner;

    SlideTransition(PackOfferScene packOfferScene) {
        this.owner = packOfferScene;
    }

    @Override
    public GameState getNext() {
        return this.owner.idleState;
    }

    @Override
    public void update(float delta, float elapsed) {
        // The rays shrink linearly, the reverse of BgFadeTransition: scale 1 at elapsed 0, 0.5 at
        // 0.375, and 0 at 0.75.
        this.owner.backdrop.frame = ColorUtils.blend(this.owner.bgTexture, this.owner.bgTexture & 16777215, elapsed / 0.75f);
        for (int i = 0; i < StarburstScreen.BURST_SEGMENTS; ++i) {
            this.owner.rays[i].scale = 1.0f - elapsed / 0.75f;
        }
        this.owner.title.frame = ColorUtils.blend(this.owner.accentTexture, this.owner.accentTexture & 16777215, elapsed / 0.75f);
        // The labels blend from the color that BgFadeTransition.enter sets toward 15662848, by the
        // same fraction.
        this.owner.countDaysLabel.color = ColorUtils.blend(-1114368, 15662848, elapsed / 0.75f);
        this.owner.countWordsLabel.color = ColorUtils.blend(-1114368, 15662848, elapsed / 0.75f);
        this.owner.promptText.color = ColorUtils.blend(-1114368, 15662848, elapsed / 0.75f);
    }

    @Override
    public void enter(GameState gameState) {
        if (this.owner.awaitingDecline) {
            this.owner.host.pushScene(this.owner.game.languagePackScreen);
        } else if (this.owner.game.gameState.needsMorePacks()) {
            this.owner.game.packStoreScreen.selectBundle();
            this.owner.host.pushScene(this.owner.game.packStoreScreen);
        } else if (this.owner.game.gameState.hasFewRemainingBasic()) {
            this.owner.game.packStoreScreen.selectBasicPack();
            this.owner.host.pushScene(this.owner.game.packStoreScreen);
        } else if (this.owner.game.gameState.hasFewRemainingAdvanced()) {
            this.owner.game.packStoreScreen.selectAdvancedPack();
            this.owner.host.pushScene(this.owner.game.packStoreScreen);
        } else if (this.owner.game.gameState.hasFewRemainingExpert()) {
            this.owner.game.packStoreScreen.selectExpertPack();
            this.owner.host.pushScene(this.owner.game.packStoreScreen);
        } else {
            this.owner.host.pushScene(this.owner.game.titleScreen);
        }
        this.owner.host.setInteractive(false);
        // Each button moves from y 410 to 750, the reverse of its path in EntranceTransition, with
        // -2.0 in place of 2.0 and 0 as the final argument.
        this.owner.pickLangButton.animator = new EaseOutMotion(this.owner.pickLangButton, this.owner.host.toPixelX(240), this.owner.host.toPixelY(410), this.owner.host.toPixelX(240), this.owner.host.toPixelY(750), -2.0f, 0.75f, 0.0f);
        this.owner.noThanksButton.animator = new EaseOutMotion(this.owner.noThanksButton, this.owner.host.toPixelX(560), this.owner.host.toPixelY(410), this.owner.host.toPixelX(560), this.owner.host.toPixelY(750), -2.0f, 0.75f, 0.0f);
        this.owner.okButton.animator = new EaseOutMotion(this.owner.okButton, this.owner.host.toPixelX(400), this.owner.host.toPixelY(410), this.owner.host.toPixelX(400), this.owner.host.toPixelY(750), -2.0f, 0.75f, 0.0f);
    }

    @Override
    public void leave(GameState gameState, boolean forward) {
        // A scene is popped on leaving, whichever destination enter pushed.
        this.owner.host.popScene(null);
    }

    @Override
    public float getDuration() {
        return 0.75f;
    }
}
