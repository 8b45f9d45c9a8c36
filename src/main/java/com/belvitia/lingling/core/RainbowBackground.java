/*
 * Builds the rainbow menu backdrop. populate attaches to the given scene node a static background,
 * a pot on a SineOscillator, three flashes pulsing beside the pot, three stars on SineWaveMotion
 * and two balls on CircleMotion. releaseAssets unloads the same seven sprite names. The flashes
 * and stars all draw from the one shared generator scene.game.random.
 */
package com.belvitia.lingling.core;

public class RainbowBackground extends BackgroundScene
{
    /**
     * Kept only for scene.game.random.
     */
    final MenuScene scene;

    public RainbowBackground(MenuScene menuScene)
    {
        super(menuScene);
        this.scene = menuScene;
    }

    @Override
    public void releaseAssets(ResourceManager resourcemanager)
    {
        resourcemanager.removeSprite("bg/rainbow/rb_bg");
        resourcemanager.removeSprite("bg/rainbow/rb_pot");
        resourcemanager.removeSprite("bg/rainbow/rb_ball1");
        resourcemanager.removeSprite("bg/rainbow/rb_ball2");
        resourcemanager.removeSprite("bg/rainbow/rb_star1");
        resourcemanager.removeSprite("bg/rainbow/rb_star2");
        resourcemanager.removeSprite("bg/common/flash");
    }

    @Override
    public void populate(ResourceManager resourcemanager, SceneHost scenehost, SceneNode scenenode)
    {
        // As in the other backgrounds, Sprite positions are raw layout units, and animator
        // positions and sizes go through toPixelX, toPixelY and toPixelSize.
        Sprite sprite = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/rainbow/rb_bg", false, false, true), 400, 240);
        sprite = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/rainbow/rb_pot", false, true, true), 754, 426);
        sprite.animator = new SineOscillator(0.0F, 0.85F, 15F);
        // The three flashes sit within 40 units of each other around (750, 425), next to the pot
        // at (754, 426), and use identical pulse settings.
        Sprite sprite1 = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/common/flash", false, true, false), 730, 420);
        sprite1.animator = new PulseEffect(0.5F, 1.5F, 4F, scene.game.random);
        sprite1 = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/common/flash", false, true, false), 750, 430);
        sprite1.animator = new PulseEffect(0.5F, 1.5F, 4F, scene.game.random);
        sprite1 = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/common/flash", false, true, false), 770, 420);
        sprite1.animator = new PulseEffect(0.5F, 1.5F, 4F, scene.game.random);
        // All three stars share the first argument 12, the y bounds -80 and 560, the sizes 40 and
        // 10 and a last argument of 20. They differ in their x bounds and in the floats between
        // 1.3 and 1.65.
        sprite1 = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/rainbow/rb_star1", false, true, false), 305, 112);
        sprite1.animator = new SineWaveMotion(12F, scenehost.toPixelX(50), scenehost.toPixelY(-80), scenehost.toPixelX(300), scenehost.toPixelY(560), scenehost.toPixelX(305), scenehost.toPixelY(20), 3F, 1.3F, 1.65F, scenehost.toPixelSize(40), scenehost.toPixelSize(10), scene.game.random, 20F);
        sprite1 = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/rainbow/rb_star2", false, true, false), 190, 270);
        sprite1.animator = new SineWaveMotion(12F, scenehost.toPixelX(60), scenehost.toPixelY(-80), scenehost.toPixelX(290), scenehost.toPixelY(560), scenehost.toPixelX(190), scenehost.toPixelY(270), 3F, 1.35F, 1.6F, scenehost.toPixelSize(40), scenehost.toPixelSize(10), scene.game.random, 20F);
        sprite1 = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/rainbow/rb_star1", false, true, false), 620, 300);
        sprite1.animator = new SineWaveMotion(12F, scenehost.toPixelX(70), scenehost.toPixelY(-80), scenehost.toPixelX(320), scenehost.toPixelY(560), scenehost.toPixelX(620), scenehost.toPixelY(450), 3F, 1.3F, 1.5F, scenehost.toPixelSize(40), scenehost.toPixelSize(10), scene.game.random, 20F);
        sprite1 = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/rainbow/rb_ball1", false, true, false), 115, 200);
        // Each ball's first two arguments repeat its own sprite position, with equal size
        // arguments: 25 for this ball and 35 for the next.
        sprite1.animator = new CircleMotion(scenehost.toPixelX(115), scenehost.toPixelY(200), scenehost.toPixelSize(25), scenehost.toPixelSize(25), 5.5F, 4.7F, 0.5F, 1.0F);
        sprite1 = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/rainbow/rb_ball2", false, true, false), 100, 400);
        sprite1.animator = new CircleMotion(scenehost.toPixelX(100), scenehost.toPixelY(400), scenehost.toPixelSize(35), scenehost.toPixelSize(35), 6.5F, 3.7F, 2.5F, 0.0F);
    }
}
