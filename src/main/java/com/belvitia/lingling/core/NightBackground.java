/*
 * Builds the night menu backdrop. populate attaches a static background, a fading moon, thirteen
 * twinkling stars, two drifting clouds and two bats as Sprites on the given scene node, and
 * releaseAssets unloads the images by name. The stars and bats take their randomness from the
 * shared scene.game.random, so the MenuScene passed in needs its game set before populate runs.
 */
package com.belvitia.lingling.core;

public class NightBackground extends BackgroundScene
{
    /**
     * Kept for scene.game.random and scene.host.
     */
    final MenuScene scene;

    public NightBackground(MenuScene menuScene)
    {
        super(menuScene);
        this.scene = menuScene;
    }

    /**
     * Adds one star at (x, y) in layout units. Each star gets a random fade period between 1 and 2
     * and a random phase so the stars do not twinkle in step.
     */
    private void addStar(ResourceManager resourcemanager, SceneHost scenehost, SceneNode scenenode, int x, int y, float scale)
    {
        Sprite sprite = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/night/ngt_star1", false, true, false), x, y);
        sprite.scale = scale;
        // The two colours are 0xffffffff, opaque white, and 0x00ffffff, the same white at alpha 0.
        sprite.animator = new ColorFade(1.0F + scene.game.random.nextFloat(), scale, scale, 0xff000000 | 0xffffff, 0xffffff, scene.game.random.nextFloat());
    }

    @Override
    public void releaseAssets(ResourceManager resourcemanager)
    {
        // Removes every sprite that populate loads.
        resourcemanager.removeSprite("bg/night/ngt_bg");
        resourcemanager.removeSprite("bg/night/ngt_moon");
        resourcemanager.removeSprite("bg/night/ngt_star1");
        resourcemanager.removeSprite("bg/night/ngt_star2");
        resourcemanager.removeSprite("bg/common/bat");
        resourcemanager.removeSprite("bg/common/dark_cloud");
    }

    @Override
    public void populate(ResourceManager resourcemanager, SceneHost scenehost, SceneNode scenenode)
    {
        // Sprite constructors take positions in layout units as written, while animators take the
        // same points converted through toPixelX, toPixelY and toPixelSize. The background gets no
        // animator, and the variable is reused for later sprites.
        Sprite sprite = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/night/ngt_bg", false, false, true), 400, 240);
        sprite = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/night/ngt_moon", true, true, false), 205, 110);
        // Fades between opaque white and 0xffccccdd with a first argument of 2.0; unlike addStar
        // it passes no random phase.
        sprite.animator = new ColorFade(2.0F, 1.0F, 1.0F, 0xff000000 | 0xffffff, 0xffccccdd);
        // Three stars at full scale, then ten at half scale.
        addStar(resourcemanager, scenehost, scenenode, 740, 120, 1.0F);
        addStar(resourcemanager, scenehost, scenenode, 530, 30, 1.0F);
        addStar(resourcemanager, scenehost, scenenode, 330, 230, 1.0F);
        addStar(resourcemanager, scenehost, scenenode, 645, 60, 0.5F);
        addStar(resourcemanager, scenehost, scenenode, 625, 210, 0.5F);
        addStar(resourcemanager, scenehost, scenenode, 480, 95, 0.5F);
        addStar(resourcemanager, scenehost, scenenode, 500, 210, 0.5F);
        addStar(resourcemanager, scenehost, scenenode, 365, 128, 0.5F);
        addStar(resourcemanager, scenehost, scenenode, 290, 180, 0.5F);
        addStar(resourcemanager, scenehost, scenenode, 165, 210, 0.5F);
        addStar(resourcemanager, scenehost, scenenode, 30, 130, 0.5F);
        addStar(resourcemanager, scenehost, scenenode, 35, 25, 0.5F);
        addStar(resourcemanager, scenehost, scenenode, 215, 20, 0.5F);
        // Both clouds share one horizontal path from -200 to 1100 layout units at y 132 with a
        // duration of 60. The last two arguments are each cloud's own start point, so the clouds
        // sit 603 units apart on the same path.
        int fromX = scenehost.toPixelX(-200);
        int toX = scenehost.toPixelX(1100);
        int cloudDuration = 60;
        sprite = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/common/dark_cloud", false, true, false), 297, 132);
        sprite.animator = new LinearMotion(cloudDuration, fromX, scenehost.toPixelY(132), toX, scenehost.toPixelY(132), scenehost.toPixelX(297), scenehost.toPixelY(132));
        sprite = new Sprite(scenehost, scenenode, resourcemanager.loadSprite("bg/common/dark_cloud", false, true, false), 900, 132);
        sprite.animator = new LinearMotion(cloudDuration, fromX, scenehost.toPixelY(132), toX, scenehost.toPixelY(132), scenehost.toPixelX(900), scenehost.toPixelY(132));
        // Both bats start at y 350 and draw from scene.game.random. They differ in the second
        // float, 2.0 and 3.1, and in the first negative offset, 200 and 300 units.
        sprite = new Sprite(scene.host, scenenode, resourcemanager.loadSprite("bg/common/bat", false, true, false), 650, 350);
        sprite.animator = new ArcMotion(5F, 2.0F, scenehost.toPixelX(650), scenehost.toPixelY(350), -scenehost.toPixelSize(200), -scenehost.toPixelSize(400), scene.game.random, scenehost.toPixelSize(150));
        sprite = new Sprite(scene.host, scenenode, resourcemanager.loadSprite("bg/common/bat", false, true, false), 420, 350);
        sprite.animator = new ArcMotion(5F, 3.1F, scenehost.toPixelX(420), scenehost.toPixelY(350), -scenehost.toPixelSize(300), -scenehost.toPixelSize(400), scene.game.random, scenehost.toPixelSize(150));
    }
}
