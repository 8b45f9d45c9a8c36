/*
 * Builds the desert backdrop from a base image, a sun on ColorFade, two bushes on LissajousMotion
 * using scene.game.random, a static skull, and a snake moved by EaseMotion inside an image-less
 * group. releaseAssets removes the five paths used here, including the shared bg/common/bush.
 */
package com.belvitia.lingling.core;

public class DesertBackground extends BackgroundScene {
  final MenuScene scene;

  public DesertBackground(MenuScene scene) {
    super(scene);
    this.scene = scene;
  }


  @Override
  public void releaseAssets(ResourceManager resources) {
    resources.removeSprite("bg/desert/des_bg");
    resources.removeSprite("bg/desert/des_skull");
    resources.removeSprite("bg/desert/des_snake");
    resources.removeSprite("bg/desert/des_sun");
    resources.removeSprite("bg/common/bush");
  }

  @Override
  public void populate(ResourceManager resources, SceneHost host, SceneNode sceneLayer) {
    Sprite mainBg = new Sprite(host, sceneLayer, resources.loadSprite("bg/desert/des_bg", false, false, true), 400, 240);

    // The sun is loaded with the first flag set to true, and its second and third ColorFade
    // arguments stay near 1 (1.01f and 1.05f).
    Sprite sun = new Sprite(host, sceneLayer, resources.loadSprite("bg/desert/des_sun", true, true, false), 122, 130);
    sun.animator = new ColorFade(1.5f, 1.01f, 1.05f, 0xFFFFFFFF, 0xFFFFDDDD);

    int pixelLeft = host.toPixelX(-200);
    int pixelRight = host.toPixelX(1100);

    // bush3 uses scale 1.2f, row 380, start x 310 and last size argument 20. bush2 uses 0.9f, 360,
    // 480 and 15.
    Sprite bush3 = new Sprite(host, sceneLayer, resources.loadSprite("bg/common/bush", false, true, false), 100, 380);
    bush3.scale = 1.2f;
    bush3.animator = new LissajousMotion(12f, pixelLeft, host.toPixelY(380), pixelRight, host.toPixelY(380),
                                                  host.toPixelX(310), host.toPixelY(380),
                                                  180f, 1f, 2.5f, host.toPixelSize(0), host.toPixelSize(20), scene.game.random);

    Sprite bush2 = new Sprite(host, sceneLayer, resources.loadSprite("bg/common/bush", false, true, false), 100, 360);
    bush2.scale = 0.9f;
    bush2.animator = new LissajousMotion(10f, pixelLeft, host.toPixelY(360), pixelRight, host.toPixelY(360),
                                                  host.toPixelX(480), host.toPixelY(360),
                                                  180f, 1f, 3.5f, host.toPixelSize(0), host.toPixelSize(15), scene.game.random);


    // The skull and the snake use getSprite instead of loadSprite, but releaseAssets still removes
    // them.
    Sprite skull = new Sprite(host, sceneLayer, resources.getSprite("bg/desert/des_skull"), 685, 398);

    // The snake group is given 236 along x. The snake's EaseMotion runs between x 241 and 4, which
    // is its placement, with y passed as a raw 0 at both ends instead of a converted value, so the
    // snake moves only along x.
    Sprite snakeGroup = new Sprite(host, sceneLayer, 560, 414, 236, 30, 0);
    Sprite snake = new Sprite(host, snakeGroup, resources.getSprite("bg/desert/des_snake"), 4, 0);

    snake.animator = new EaseMotion(host.toPixelX(241), 0,
      host.toPixelX(4), 0, 20f, 0.6f, 0f);


  }
}
