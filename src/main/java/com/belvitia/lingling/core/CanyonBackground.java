/*
 * Builds the canyon menu backdrop. populate loads each image through ResourceManager, wraps it in
 * a Sprite on the given layer and gives most of them an animator, and releaseAssets removes the
 * same paths again. Sprite constructors take raw design values, while animator endpoints first go
 * through the host's toPixelX, toPixelY and toPixelSize. The bush motions read scene.game.random,
 * so scene.game must be non-null by the time populate runs.
 */
package com.belvitia.lingling.core;

public class CanyonBackground extends BackgroundScene {
  /**
   * Held here so populate can reach scene.game.random for the bush motions.
   */
  final MenuScene scene;

  public CanyonBackground(MenuScene scene) {
    super(scene);
    this.scene = scene;
  }


  @Override
  public void releaseAssets(ResourceManager resources) {
    // releaseAssets only calls removeSprite on every path that populate loads, so those sprites are
    // not kept cached between visits.
    resources.removeSprite("bg/canyon/cnn_bg");
    resources.removeSprite("bg/canyon/cnn_sun");
    resources.removeSprite("bg/common/bush");
    resources.removeSprite("bg/common/cloud1");
    resources.removeSprite("bg/common/cloud2");
    resources.removeSprite("bg/common/voulture");
    resources.removeSprite("bg/common/voulture_torso");
    resources.removeSprite("bg/common/voulture_head");
  }

  @Override
  public void populate(ResourceManager resources, SceneHost host, SceneNode sceneLayer) {
    // The full-screen base image at (400, 240) is loaded with the flags (false, false, true),
    // while every moving piece below uses (false, true, false).
    Sprite mainBg = new Sprite(host, sceneLayer, resources.loadSprite("bg/canyon/cnn_bg", false, false, true), 400, 240);

    Sprite sun = new Sprite(host, sceneLayer, resources.loadSprite("bg/canyon/cnn_sun", false, true, false), 293, 256);
    sun.animator = new ColorFade(3.5f, 1f, 1f, 0xFFFFFFFF, 0xFFFFDDDD);

    // This converted pair is the horizontal bound for every LinearMotion and LissajousMotion
    // below, so changing it shifts all of their travel ranges at once.
    int pixelLeft = host.toPixelX(-200);
    int pixelRight = host.toPixelX(1100);

    // Each cloud image is placed twice, 800 design units apart (220 and 1020 for cloud2, 590 and
    // -210 for cloud1). Both copies get the same 60f LinearMotion bounds and differ only in their
    // start point.
    Sprite cloud2 = new Sprite(host, sceneLayer, resources.loadSprite("bg/common/cloud2", false, true, false), 220, 50);
    cloud2.animator = new LinearMotion(60f, pixelLeft, host.toPixelY(50), pixelRight, host.toPixelY(50),
      host.toPixelX(220), host.toPixelY(50));

    Sprite cloud22 = new Sprite(host, sceneLayer, resources.loadSprite("bg/common/cloud2", false, true, false), 1020, 50);
    cloud22.animator = new LinearMotion(60f, pixelLeft, host.toPixelY(50), pixelRight, host.toPixelY(50),
      host.toPixelX(1020), host.toPixelY(50));

    Sprite cloud1 = new Sprite(host, sceneLayer, resources.loadSprite("bg/common/cloud1", false, true, false), 590, 100);
    cloud1.animator = new LinearMotion(60f, pixelLeft, host.toPixelY(100), pixelRight, host.toPixelY(100),
      host.toPixelX(590), host.toPixelY(100));

    Sprite cloud12 = new Sprite(host, sceneLayer, resources.loadSprite("bg/common/cloud1", false, true, false), -210, 100);
    cloud12.animator = new LinearMotion(60f, pixelLeft, host.toPixelY(100), pixelRight, host.toPixelY(100),
      host.toPixelX(-210), host.toPixelY(100));

    // The three vulture parts have no travel bounds and are driven only by SineOscillator. Their
    // second and third arguments differ (1.5f/10f, 1.3f/5f, 1.7f/10f), so the parts do not move in
    // step.
    Sprite voulture1 = new Sprite(host, sceneLayer, resources.loadSprite("bg/common/voulture", false, true, false), 606, 254);
    // Pivot values are written at unit scale and multiplied by resources.getScale(); at a scale of
    // 2 this pivot becomes (54, 74).
    voulture1.pivotX = 27*resources.getScale();
    voulture1.pivotY = 37*resources.getScale();
    voulture1.animator = new SineOscillator(0f, 1.5f, 10f);

    Sprite voulture2 = new Sprite(host, sceneLayer, resources.loadSprite("bg/common/voulture_torso", false, true, false), 126, 149);
    voulture2.pivotX = 25*resources.getScale();
    voulture2.pivotY = 59*resources.getScale();
    voulture2.animator = new SineOscillator(0f, 1.3f, 5f);

    Sprite voulture3 = new Sprite(host, sceneLayer, resources.loadSprite("bg/common/voulture_head", false, true, false), 132, 120);
    voulture3.pivotX = 3*resources.getScale();
    voulture3.pivotY = 27*resources.getScale();
    voulture3.animator = new SineOscillator(0f, 1.7f, 10f);


    // Both bushes are placed at (100, 385) but their LissajousMotion start points are x 310 and
    // 480. They also differ in scale (.8f vs .6f), first argument (12f vs 10f), row (450 vs 420)
    // and last size argument (20 vs 15).
    Sprite bush2 = new Sprite(host, sceneLayer, resources.loadSprite("bg/common/bush", false, true, false), 100, 385);
    bush2.scale = .8f;
    bush2.animator = new LissajousMotion(12f, pixelLeft, host.toPixelY(450), pixelRight, host.toPixelY(450),
                                                  host.toPixelX(310), host.toPixelY(450),
                                                  180f, 1f, 2.5f, host.toPixelSize(0), host.toPixelSize(20), scene.game.random);

    Sprite bush1 = new Sprite(host, sceneLayer, resources.loadSprite("bg/common/bush", false, true, false), 100, 385);
    bush1.scale = .6f;
    bush1.animator = new LissajousMotion(10f, pixelLeft, host.toPixelY(420), pixelRight, host.toPixelY(420),
                                                  host.toPixelX(480), host.toPixelY(420),
                                                  180f, 1f, 3.5f, host.toPixelSize(0), host.toPixelSize(15), scene.game.random);


  }
}
