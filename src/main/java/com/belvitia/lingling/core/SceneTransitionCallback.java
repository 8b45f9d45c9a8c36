package com.belvitia.lingling.core;

/**
 * Transition step of an AchievementScreen lasting 0.75 time units.
 * On entry it hides the banner, ribbon, shield and labels and plays the
 * achievement sound; while running it fades in the glow tint and scales
 * up the rays; on leaving it restores them and makes the host interactive.
 */
class SceneTransitionCallback implements GameState {

    final AchievementScreen scene;

    SceneTransitionCallback(AchievementScreen scene) {
        this.scene = scene;
    }

    @Override
    public GameState getNext() {
        // After this transition the scene moves on to the shield listener state.
        return scene.congratsState;
    }

    @Override
    public void update(float delta, float time) {
        // time / 0.75 runs from 0 to 1 over the step, so at time 0.375 the tint is halfway between
        // transparent and the base color.
        scene.backdrop.frame = ColorUtils.blend(scene.bgTexture & 0xffffff, scene.bgTexture, time / 0.75F);
        for (int i = 0; i < StarburstScreen.BURST_SEGMENTS; i++) {
            scene.rays[i].scale = time / 0.75F;
        }
    }

    @Override
    public void enter(GameState prev) {
        scene.title.enabled = false;
        scene.ribbon.enabled = false;
        scene.shield.enabled = false;
        scene.titleLabel.enabled = false;
        scene.descriptionLabel.enabled = false;
        scene.resources.playEffect("sfx/achiev");
    }

    @Override
    public void leave(GameState next, boolean overlay) {
        // Leaving restores full tint and ray scale even when the step ends before time reaches
        // 0.75.
        scene.host.setInteractive(true);
        scene.backdrop.frame = scene.bgTexture;
        for (int i = 0; i < StarburstScreen.BURST_SEGMENTS; i++) {
            scene.rays[i].scale = 1f;
        }
    }

    @Override
    public float getDuration() {
        return 0.75F;
    }
}
