/*
 * Builds a night scene: a backdrop, a moon with a ColorFade between two colours, twenty-two stars
 * placed by addStar, two dark clouds with LinearMotion, two bats with ArcMotion, and a UFO with
 * SineWaveMotion. Each star takes two values from context.game.random, so fade arguments vary from
 * star to star. releaseAssets removes six distinct paths, though moon_star, dark_cloud and bat are
 * each loaded more than once.
 */
package com.belvitia.lingling.core;

/**
 * Moon background scene with shimmering stars, bats, and drifting clouds.
 */
public class MoonBackground extends BackgroundScene {

    /**
     * Kept so addStar and populate can reach context.game.random.
     */
    final MenuScene context;
    /** Creates a moon background scene instance. */
    public MoonBackground(MenuScene ctx) {
        super(ctx);
        this.context = ctx;
    }

    /**
     * All stars share one sprite path, so the single moon_star removal covers every one of them.
     */
    private void addStar(ResourceManager r, SceneHost h, SceneNode n, int x, int y, float scale) {
        Sprite s = new Sprite(h, n, r.loadSprite("bg/moon/moon_star", false, true, false), x, y);
        s.scale = scale;
        // The scale is set on the sprite and also passed twice to ColorFade. The first argument is
        // 1 plus nextFloat, in [1, 2), and the last is another nextFloat in [0, 1).
        s.animator = new ColorFade(1 + context.game.random.nextFloat(), scale, scale, 0xFFFFFFFF, 0x00FFFFFF, context.game.random.nextFloat());
    }

    @Override
    public void releaseAssets(ResourceManager r) {
        r.removeSprite("bg/moon/moon_bg");
        r.removeSprite("bg/moon/moon_moon");
        r.removeSprite("bg/moon/moon_star");
        r.removeSprite("bg/moon/moon_ufo");
        r.removeSprite("bg/common/bat");
        r.removeSprite("bg/common/dark_cloud");
    }

    @Override
    public void populate(ResourceManager r, SceneHost h, SceneNode n) {
        // Background
        new Sprite(h, n, r.loadSprite("bg/moon/moon_bg", false, false, true), 400, 240);

        // Moon with breathing effect
        new Sprite(h, n, r.loadSprite("bg/moon/moon_moon", true, true, false), 230, 175)
            .animator = new ColorFade(2, 1, 1, 0xFFFFFFFF, 0xFFCCCCDD);

        // Stars
        addStar(r, h, n, 660, 40, 1); addStar(r, h, n, 710, 130, 1); addStar(r, h, n, 605, 220, 1);
        // The scale argument forms five size groups: six stars at 1, five at 0.5, four at 0.4,
        // four at 0.2 and three at 0.1.
        addStar(r, h, n, 435, 230, 1); addStar(r, h, n, 380, 340, 1); addStar(r, h, n, 760, 270, 1);
        addStar(r, h, n, 64, 40, 0.5f); addStar(r, h, n, 36, 260, 0.5f); addStar(r, h, n, 540, 30, 0.5f);
        addStar(r, h, n, 790, 60, 0.5f); addStar(r, h, n, 780, 180, 0.5f);
        addStar(r, h, n, 290, 20, 0.4f); addStar(r, h, n, 20, 20, 0.4f); addStar(r, h, n, 40, 90, 0.4f); addStar(r, h, n, 650, 130, 0.4f);
        addStar(r, h, n, 80, 370, 0.2f); addStar(r, h, n, 210, 330, 0.2f); addStar(r, h, n, 310, 395, 0.2f); addStar(r, h, n, 540, 315, 0.2f);
        addStar(r, h, n, 475, 360, 0.1f); addStar(r, h, n, 570, 380, 0.1f); addStar(r, h, n, 650, 330, 0.1f);

        // Only the clouds and the UFO use this span; the bats use ArcMotion with their own
        // offsets.
        int fromX = h.toPixelX(-200), toX = h.toPixelX(1100);

        // Dark clouds - shared asset bg/common/dark_cloud
        new Sprite(h, n, r.loadSprite("bg/common/dark_cloud", false, true, false), 306, 340)
            .animator = new LinearMotion(60, fromX, h.toPixelY(340), toX, h.toPixelY(340), h.toPixelX(306), h.toPixelY(340));
        // Both dark clouds share path, speed and row and differ only in start x, 306 and 900,
        // which are 594 apart.
        new Sprite(h, n, r.loadSprite("bg/common/dark_cloud", false, true, false), 900, 340)
            .animator = new LinearMotion(60, fromX, h.toPixelY(340), toX, h.toPixelY(340), h.toPixelX(900), h.toPixelY(340));

        // Bats - shared asset bg/common/bat
        new Sprite(context.host, n, r.loadSprite("bg/common/bat", false, true, false), 650, 420)
            .animator = new ArcMotion(5, 2, h.toPixelX(650), h.toPixelY(420), -h.toPixelSize(200), -h.toPixelSize(500), context.game.random, h.toPixelSize(150));
        // Both bats start at y 420 and take negated toPixelSize offsets; this one uses -300
        // instead of -200 and 3.1 instead of 2 as its second argument, and both use the shared
        // random source.
        new Sprite(context.host, n, r.loadSprite("bg/common/bat", false, true, false), 420, 420)
            .animator = new ArcMotion(5, 3.1f, h.toPixelX(420), h.toPixelY(420), -h.toPixelSize(300), -h.toPixelSize(500), context.game.random, h.toPixelSize(150));

        // UFO flying right to left
        new Sprite(h, n, r.loadSprite("bg/moon/moon_ufo", true, true, false), 484, 112)
            .animator = new SineWaveMotion(15, toX, h.toPixelY(112), fromX, h.toPixelY(112), h.toPixelX(484), null, 0.8f, 0, 2, 0, 30, context.game.random, 10);
    }
}
