/*
 * Builds the rocky menu backdrop. populate attaches, in creation order, a static background, two
 * pairs of clouds on LinearMotion, a top rock, a vulture and five trees on SineOscillator, and
 * finally a bottom rock to the given scene node. releaseAssets unloads the sprite names listed
 * there.
 */
package com.belvitia.lingling.core;

public class RocksBackground extends BackgroundScene
{
    final MenuScene scene;

    public RocksBackground(MenuScene menuScene)
    {
        super(menuScene);
        scene = menuScene;
    }

    @Override
    public void releaseAssets(ResourceManager resourcemanager)
    {
        resourcemanager.removeSprite("bg/rocks/rck_bg");
        resourcemanager.removeSprite("bg/rocks/rck_top");
        resourcemanager.removeSprite("bg/rocks/rck_bottom");
        resourcemanager.removeSprite("bg/rocks/rck_tree1");
        resourcemanager.removeSprite("bg/rocks/rck_tree2");
        resourcemanager.removeSprite("bg/rocks/rck_tree3");
        resourcemanager.removeSprite("bg/rocks/rck_tree4");
        resourcemanager.removeSprite("bg/common/cloud1");
        resourcemanager.removeSprite("bg/common/cloud2");
        resourcemanager.removeSprite("bg/common/voulture");
        resourcemanager.removeSprite("bg/common/voulture_torso");
        resourcemanager.removeSprite("bg/common/voulture_head");
    }

    @Override
    public void populate(ResourceManager resourcemanager, SceneHost scenehost, SceneNode scenenode)
    {
        Sprite sprite = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/rocks/rck_bg", false, false, true), 400, 240);
        // Every cloud travels from -200 to 1100 layout units. This LinearMotion call takes a sixth
        // argument of null where the night and river scenes pass a converted start y.
        int left = scenehost.toPixelX(-200);
        int right = scenehost.toPixelX(1100);
        int duration = 50;
        // The cloud2 copies at x 220 and 1020 and the cloud1 copies at 590 and -210 each sit 800
        // units apart. The y-30 pair uses a duration of 50 and the y-70 pair 60.
        sprite = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/common/cloud2", false, true, false), 220, 30);
        sprite.animator = new LinearMotion(duration, left, scenehost.toPixelY(30), right, scenehost.toPixelY(30), scenehost.toPixelX(220), null);
        sprite = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/common/cloud2", false, true, false), 1020, 30);
        sprite.animator = new LinearMotion(duration, left, scenehost.toPixelY(30), right, scenehost.toPixelY(30), scenehost.toPixelX(1020), null);
        duration = 60;
        sprite = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/common/cloud1", false, true, false), 590, 100);
        sprite.animator = new LinearMotion(duration, left, scenehost.toPixelY(70), right, scenehost.toPixelY(70), scenehost.toPixelX(590), null);
        sprite = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/common/cloud1", false, true, false), -210, 100);
        sprite.animator = new LinearMotion(duration, left, scenehost.toPixelY(70), right, scenehost.toPixelY(70), scenehost.toPixelX(-210), null);
        sprite = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/rocks/rck_top", true, true, false), 110, 70);
        sprite = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/common/voulture", false, true, false), 558, 98);
        // The pivot offsets 27 and 37 are multiplied by resourcemanager.getScale(), so they scale
        // along with the loaded image.
        sprite.pivotX = 27F * resourcemanager.getScale();
        sprite.pivotY = 37F * resourcemanager.getScale();
        sprite.animator = new SineOscillator(0.0F, 1.5F, 10F);
        sprite = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/rocks/rck_tree1", true, true, false), 470, 480);
        // Each tree's pivotY is set to its own height rather than a fixed number, so it follows
        // whatever height the loaded image has. The first oscillator argument differs per tree,
        // while the last is 8 for all five.
        sprite.pivotY = sprite.height;
        sprite.animator = new SineOscillator(0.05F, 0.7F, 8F);
        sprite = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/rocks/rck_tree1", true, true, false), 615, 490);
        sprite.pivotY = sprite.height;
        sprite.animator = new SineOscillator(2.98F, 0.5F, 8F);
        Sprite sprite1 = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/rocks/rck_tree2", true, true, false), 680, 490);
        sprite1.pivotY = sprite1.height;
        sprite1.animator = new SineOscillator(0.15F, 0.6F, 8F);
        sprite1 = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/rocks/rck_tree3", true, true, false), 554, 490);
        sprite1.pivotY = sprite1.height;
        sprite1.animator = new SineOscillator(5.32F, 0.4F, 8F);
        sprite1 = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/rocks/rck_tree3", true, true, false), 754, 535);
        sprite1.pivotY = sprite1.height;
        sprite1.animator = new SineOscillator(1.68F, 0.3F, 8F);
        // The bottom rock is created last and has no animator.
        sprite1 = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/rocks/rck_bottom", true, true, false), 466, 464);
    }
}
