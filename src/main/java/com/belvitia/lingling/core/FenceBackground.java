/*
 * Builds the fence backdrop from a base image, a cloud and a bird flock on LinearMotion, three
 * cats moved by EaseMotion inside image-less group sprites, and three front pieces created last
 * with no animator. Each cat's EaseMotion ends at the point where the cat is placed inside its
 * group. releaseAssets removes the seven paths used here, including the shared
 * bg/common/left_birds.
 */
package com.belvitia.lingling.core;

public class FenceBackground extends BackgroundScene {
  final MenuScene scene;

  public FenceBackground(MenuScene scene) {
    super(scene);
    this.scene = scene;
  }


  @Override
  public void releaseAssets(ResourceManager resources) {
    resources.removeSprite("bg/fence/fnc_bg");
    resources.removeSprite("bg/fence/fnc_cloud");
    resources.removeSprite("bg/fence/fnc_cat");
    resources.removeSprite("bg/fence/fnc_over1");
    resources.removeSprite("bg/fence/fnc_over2");
    resources.removeSprite("bg/fence/fnc_over3");
    resources.removeSprite("bg/common/left_birds");
  }

  @Override
  public void populate(ResourceManager resources, SceneHost host, SceneNode sceneLayer) {
    Sprite mainBg = new Sprite(host, sceneLayer, resources.loadSprite("bg/fence/fnc_bg", false, false, true), 400, 240);

    int pixelLeft = host.toPixelX(-200);
    int pixelRight = host.toPixelX(1100);

    Sprite cloud = new Sprite(host, sceneLayer, resources.loadSprite("bg/fence/fnc_cloud", false, true, false), 220, 40);
    cloud.animator = new LinearMotion(60f, pixelLeft, host.toPixelY(40), pixelRight, host.toPixelY(40),
      host.toPixelX(220), host.toPixelY(40));

    // The birds travel from (pixelRight, 240) to (pixelLeft, 0), so they move right to left and
    // across y as well. The start (700, 200) is passed separately.
    Sprite birds = new Sprite(host, sceneLayer, resources.loadSprite("bg/common/left_birds", false, true, false), 700, 100);
    birds.animator = new LinearMotion(20f, pixelRight, host.toPixelY(240), pixelLeft, host.toPixelY(0),
      host.toPixelX(700), host.toPixelY(200));




    // Cat offsets: cat1 moves from (0, 120) to its placement (0, 20), a step of 100 in y. cat2
    // goes from (60, 150) to (25, 55), and cat3 from (10, 125) to (5, 40).
    Sprite catGroup1 = new Sprite(host, sceneLayer, 34, 146, 100, 200, 0);
    // All cats load the same path with the first flag set to true. Their EaseMotion calls share
    // 0.65f and differ in the first (17.7f, 16f, 19.3f) and last (8f, 10f, 4f) arguments, so their
    // timings differ.
    Sprite cat1 = new Sprite(host, catGroup1, resources.loadSprite("bg/fence/fnc_cat", true, true, false), 0, 20);
    cat1.animator = new EaseMotion(host.toPixelX(0), host.toPixelY(120),
      host.toPixelX(0), host.toPixelY(20), 17.7f, 0.65f, 8f);


    Sprite catGroup2 = new Sprite(host, sceneLayer, 210, 138, 200, 200, 0);
    Sprite cat2 = new Sprite(host, catGroup2, resources.loadSprite("bg/fence/fnc_cat", true, true, false), 25, 55);
    // cat2 and cat3 are tilted (-40f and -5f), while cat1 keeps the default rotation.
    cat2.rotation =-40f;
    cat2.animator = new EaseMotion(host.toPixelX(60), host.toPixelY(150),
      host.toPixelX(25), host.toPixelY(55), 16f, 0.65f, 10f);

    Sprite catGroup3 = new Sprite(host, sceneLayer, 515, 172, 100, 200, 0);
    Sprite cat3 = new Sprite(host, catGroup3, resources.loadSprite("bg/fence/fnc_cat", true, true, false), 5, 40);
    cat3.rotation =-5f;
    cat3.animator = new EaseMotion(host.toPixelX(10), host.toPixelY(125),
      host.toPixelX(5), host.toPixelY(40), 19.3f, 0.65f, 4f);


    // The three front pieces have no animator and are created after the cats.
    Sprite over1 = new Sprite(host, sceneLayer, resources.loadSprite("bg/fence/fnc_over1", false, true, false), 35, 212);
    Sprite over2 = new Sprite(host, sceneLayer, resources.loadSprite("bg/fence/fnc_over2", false, true, false), 245, 213);
    Sprite over3 = new Sprite(host, sceneLayer, resources.loadSprite("bg/fence/fnc_over3", false, true, false), 518, 249);

  }
}
