/*
 * Runs the achievement screen's opening slide as a timed state. On entry it gives the ribbon,
 * shield, title and description each a new EaseOutMotion. On exit it disables all four. Every
 * element it touches is reached through the shared AchievementScreen, and getNext returns that
 * screen's achievementState.
 */
package com.belvitia.lingling.core;

/**
 * The intro animation step for the achievement screen. It runs for a fixed 0.5 and then hands over
 * to achievementState.
 */
class IntroSlideStep implements GameState {
    final AchievementScreen screen;

    IntroSlideStep(AchievementScreen screen) {
        this.screen = screen;
    }

    public GameState getNext() {
        return screen.achievementState;
    }

    public void update(float delta, float stateTime) {
    }

    public void enter(GameState prev) {
        // Each motion goes from toPixelY(base) to that value plus toPixelSize(320) at an unchanged
        // x. For the ribbon the base is 256. The last argument is 0.2 for the ribbon and shield,
        // 0.1 for the title and 0.0 for the description.
        screen.ribbon.animator = new EaseOutMotion(screen.ribbon, screen.ribbon.position.x, screen.host.toPixelY(256), screen.ribbon.position.x, screen.host.toPixelY(256)+ (screen.host.toPixelSize(320)), -0.5f, 0.3f, 0.2f);
        // The shield takes its x from the ribbon's position, not its own, so both move down the
        // same column.
        screen.shield.animator = new EaseOutMotion(screen.shield, screen.ribbon.position.x, screen.host.toPixelY(240), screen.ribbon.position.x, screen.host.toPixelY(240)+ (screen.host.toPixelSize(320)), -0.5f, 0.3f, 0.2f);
        screen.titleLabel.animator = new EaseOutMotion(screen.titleLabel, screen.titleLabel.position.x, screen.host.toPixelY(360), screen.titleLabel.position.x, screen.host.toPixelY(360)+ (screen.host.toPixelSize(320)), -0.5f, 0.3f, 0.1f);
        screen.descriptionLabel.animator = new EaseOutMotion(screen.descriptionLabel,  screen.descriptionLabel.position.x, screen.host.toPixelY(420), screen.descriptionLabel.position.x, screen.host.toPixelY(420)+ (screen.host.toPixelSize(320)), -0.5f, 0.3f, 0.0f);
    }

    /**
     * All four elements are disabled whatever next and last are.
     */
    public void leave(GameState next, boolean last) {
        screen.ribbon.enabled = false;
        screen.shield.enabled = false;
        screen.titleLabel.enabled = false;
        screen.descriptionLabel.enabled = false;
    }

    public float getDuration() {
        return 0.5f;
    }
}
