/*
 * Builds a lake scene: a backdrop, four clouds in two pairs with LinearMotion over -200 to 1100, a
 * group node with a CircleMotion that holds Nessie, and a big wave whose OrbitMotion receives the
 * Nessie sprite. The clouds load two bg/common paths, and releaseAssets removes those as well as
 * the five lake paths. Nessie must exist before the wave, because the wave's animator takes her as
 * an argument.
 */
package com.belvitia.lingling.core;

/**
 * Lake background scene with Nessie, waves, and drifting clouds.
 */
public class LakeBackground extends BackgroundScene {

    /**
     * Kept like in the other scenes, though populate here draws nothing from context.
     */
    final MenuScene context;
    /** Creates a lake background scene instance. */
    public LakeBackground(MenuScene ctx) {
        super(ctx);
        this.context = ctx;
    }

    @Override
    public void releaseAssets(ResourceManager r) {
        r.removeSprite("bg/lake/lk_bg");
        r.removeSprite("bg/lake/lk_head");
        r.removeSprite("bg/lake/lk_nessie");
        r.removeSprite("bg/lake/lk_wave_big");
        r.removeSprite("bg/lake/lk_wave_small");
        r.removeSprite("bg/common/cloud1");
        r.removeSprite("bg/common/cloud2");
    }

    @Override
    public void populate(ResourceManager r, SceneHost h, SceneNode n) {
        // Background
        new Sprite(h, n, r.loadSprite("bg/lake/lk_bg", false, false, true), 400, 240);

        // Clouds using shared assets
        int fromX = h.toPixelX(-200), toX = h.toPixelX(1100);
        // Each cloud pair shares one path, speed and row and differs only in start x; here 220 and
        // 1020 are 800 apart.
        new Sprite(h, n, r.loadSprite("bg/common/cloud2", false, true, false), 220, 50)
            .animator = new LinearMotion(60, fromX, h.toPixelY(50), toX, h.toPixelY(50), h.toPixelX(220), h.toPixelY(50));
        new Sprite(h, n, r.loadSprite("bg/common/cloud2", false, true, false), 1020, 50)
            .animator = new LinearMotion(60, fromX, h.toPixelY(50), toX, h.toPixelY(50), h.toPixelX(1020), h.toPixelY(50));
        new Sprite(h, n, r.loadSprite("bg/common/cloud1", false, true, false), 590, 100)
            .animator = new LinearMotion(60, fromX, h.toPixelY(100), toX, h.toPixelY(100), h.toPixelX(590), h.toPixelY(100));
        // The second cloud1 starts at -210, also 800 units from its partner at 590, and just past
        // the fromX edge of -200.
        new Sprite(h, n, r.loadSprite("bg/common/cloud1", false, true, false), -210, 100)
            .animator = new LinearMotion(60, fromX, h.toPixelY(100), toX, h.toPixelY(100), h.toPixelX(-210), h.toPixelY(100));

        // Nessie group
        Sprite lakeGroup = new Sprite(h, n, 380, 320, 300, 80, 0);
        // The motion goes on the group, and Nessie is added under lakeGroup instead of n.
        lakeGroup.animator = new CircleMotion(h.toPixelY(380), h.toPixelY(320), h.toPixelSize(80), 0, 15, 1, 0, 0);
        // Held in a local because the wave's OrbitMotion takes it as its last argument.
        Sprite nessie = new Sprite(h, lakeGroup, r.loadSprite("bg/lake/lk_nessie", true, true, false), 0, 14);
        // Runs between y 70 and y 14 with x fixed at 0; 14 matches the sprite's start y.
        nessie.animator = new EaseMotion(h.toPixelX(0), h.toPixelY(70), h.toPixelX(0), h.toPixelY(14), 30, 0.75f, 22.5f);

        // Wave
        new Sprite(h, n, r.loadSprite("bg/lake/lk_wave_big", false, true, false), 380, 380)
            .animator = new OrbitMotion(h.toPixelY(380), h.toPixelY(360), h.toPixelSize(80), 0, 15, 1, 0, 0, h.toPixelY(68), h.toPixelSize(10), nessie);
    }
}
