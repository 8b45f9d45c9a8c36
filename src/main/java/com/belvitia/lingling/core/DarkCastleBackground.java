/*
 * Builds the dark castle backdrop from a base image, a light on ColorFade, a hand moved by
 * EaseMotion inside an image-less group, a static ground piece, and two bats on ArcMotion. Sprites
 * are created on the shared layer in the listed order. The bats read scene.game.random.
 * releaseAssets removes the five paths loaded here, including the shared bg/common/bat.
 */
package com.belvitia.lingling.core;

public class DarkCastleBackground extends BackgroundScene {
  final MenuScene scene;

  public DarkCastleBackground(MenuScene scene) {
    super(scene);
    this.scene = scene;
  }


  @Override
  public void releaseAssets(ResourceManager resources) {
    resources.removeSprite("bg/darkcastle/dc_bg");
    resources.removeSprite("bg/darkcastle/dc_light");
    resources.removeSprite("bg/darkcastle/dc_hand");
    resources.removeSprite("bg/darkcastle/dc_ground");
    resources.removeSprite("bg/common/bat");
  }

  @Override
  public void populate(ResourceManager resources, SceneHost host, SceneNode sceneLayer) {
    Sprite mainBg = new Sprite(host, sceneLayer, resources.loadSprite("bg/darkcastle/dc_bg", false, false, true), 400, 240);

    Sprite light = new Sprite(host, sceneLayer, resources.loadSprite("bg/darkcastle/dc_light", false, true, false), 107, 162);
    light.animator = new ColorFade(2.3f, 1f, 1f, 0xFFFFFFFF, 0xFF808080);

    // The hand is parented to this group. Its EaseMotion ends at (0, 0), which is also the hand's
    // own placement, and starts 160 along y from it.
    Sprite handGroup = new Sprite(host, sceneLayer, 521, 333, 59, 142, 0);
    Sprite hand = new Sprite(host, handGroup, resources.loadSprite("bg/darkcastle/dc_hand", false, true, false), 0, 0);
    hand.animator = new EaseMotion(host.toPixelX(0), host.toPixelY(160),
                                   host.toPixelX(0), host.toPixelY(0), 12f, 0.1f, 1f);


    Sprite ground = new Sprite(host, sceneLayer, resources.loadSprite("bg/darkcastle/dc_ground", false, true, false), 525, 400);


    // The bats belong to the scene's host
    Sprite bat1 = new Sprite(scene.host, sceneLayer, resources.loadSprite("bg/common/bat", false, true, false), 400, 240);
    // Both bats are placed at the same (400, 240) as the base image and share the converted point
    // (112, 272) and the negated converted 400. They differ only in the second argument (2f vs
    // 3.1f) and the fifth (180 vs 260).
    bat1.animator = new ArcMotion(5f, 2f, host.toPixelX(112), host.toPixelY(272), host.toPixelSize(180), -host.toPixelSize(400), scene.game.random, host.toPixelSize(150));

    Sprite bat2 = new Sprite(scene.host, sceneLayer, resources.loadSprite("bg/common/bat", false, true, false), 400, 240);
    bat2.animator = new ArcMotion(5f, 3.1f, host.toPixelX(112), host.toPixelY(272), host.toPixelSize(260), -host.toPixelSize(400), scene.game.random, host.toPixelSize(150));


  }
}
