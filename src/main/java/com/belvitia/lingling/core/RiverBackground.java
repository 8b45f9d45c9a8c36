/*
 * Builds the river menu backdrop. populate attaches to the given scene node a static background, a
 * wave on FadingPathMotion, birds moving up and to the right on LinearMotion, a leaf on
 * LissajousMotion and three pulsing flashes. releaseAssets unloads the five sprite names populate
 * loads.
 */
package com.belvitia.lingling.core;

public class RiverBackground extends BackgroundScene
{
    final MenuScene scene;

    public RiverBackground(MenuScene menuScene)
    {
        super(menuScene);
        scene = menuScene;
    }

    @Override
    public void releaseAssets(ResourceManager resourcemanager)
    {
        resourcemanager.removeSprite("bg/river/rv_bg");
        resourcemanager.removeSprite("bg/river/rv_wave");
        resourcemanager.removeSprite("bg/common/right_birds");
        resourcemanager.removeSprite("bg/common/flash");
        resourcemanager.removeSprite("bg/common/leaf");
    }

    @Override
    public void populate(ResourceManager resourcemanager, SceneHost scenehost, SceneNode scenenode)
    {
        // The background needs no animator, so no reference to it is kept.
        new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/river/rv_bg", false, false, true), 400, 240);
        Sprite sprite = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/river/rv_wave", false, true, false), 310, 426);
        // The wave's start x of 310 lies halfway between its path ends at 340 and 280, all at y
        // 426.
        sprite.animator = new FadingPathMotion(2.0F, 1.0F, scenehost.toPixelX(340), scenehost.toPixelY(426), scenehost.toPixelX(280), scenehost.toPixelY(426), scenehost.toPixelX(310), scenehost.toPixelY(426));
        int left = scenehost.toPixelX(-400);
        int right = scenehost.toPixelX(1200);
        Sprite sprite1 = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/common/right_birds", false, true, false), 180, 160);
        // The birds run from (-400, 240) to (1200, 0) with a duration of 20, rising as they move
        // right, and the last pair is their sprite position (180, 160).
        sprite1.animator = new LinearMotion(20, left, scenehost.toPixelY(240), right, scenehost.toPixelY(0), scenehost.toPixelX(180), scenehost.toPixelY(160));
        sprite1 = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/common/leaf", false, true, false), 100, 385);
        sprite1.animator = new LissajousMotion(15F, scenehost.toPixelX(240), scenehost.toPixelY(-80), scenehost.toPixelX(0), scenehost.toPixelY(560), scenehost.toPixelX(100), scenehost.toPixelY(380), 90F, 1.0F, 1.35F, scenehost.toPixelSize(100), scenehost.toPixelSize(40), scene.game.random);
        // Three flashes clustered between x 220 and 260 with identical pulse settings, drawing
        // from scene.game.random.
        Sprite sprite2 = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/common/flash", false, true, false), 260, 315);
        sprite2.animator = new PulseEffect(0.5F, 1.5F, 4F, scene.game.random);
        sprite2 = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/common/flash", false, true, false), 246, 320);
        sprite2.animator = new PulseEffect(0.5F, 1.5F, 4F, scene.game.random);
        sprite2 = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/common/flash", false, true, false), 220, 320);
        sprite2.animator = new PulseEffect(0.5F, 1.5F, 4F, scene.game.random);
    }
}
