/*
 * Builds the cloudy sky backdrop from a base image, a sun on ColorFade, and three cloud images
 * that are each placed twice so a pair scrolls across together. Unlike the other backgrounds,
 * positions are converted to pixels up front. The same converted values then go to both the Sprite
 * constructor and its LinearMotion start point. releaseAssets removes all five paths used here.
 */
package com.belvitia.lingling.core;

public class CloudsBackground extends BackgroundScene {
  final MenuScene scene;

  public CloudsBackground(MenuScene scene) {
    super(scene);
    this.scene = scene;
  }


  @Override
  public void releaseAssets(ResourceManager resources) {
    resources.removeSprite("bg/clouds/clouds");
    resources.removeSprite("bg/clouds/sun");
    resources.removeSprite("bg/clouds/cloud_1");
    resources.removeSprite("bg/clouds/cloud_2");
    resources.removeSprite("bg/clouds/cloud_3");
  }

  @Override
  public void populate(ResourceManager resources, SceneHost host, SceneNode sceneLayer) {
    // Only this background uses getSprite instead of loadSprite, yet releaseAssets removes it like
    // the others.
    Sprite mainBg = new Sprite(host, sceneLayer, resources.getSprite("bg/clouds/clouds"), 400, 240);

    // The sun is the only image here loaded with the first flag set to true.
    Sprite sun = new Sprite(host, sceneLayer, resources.loadSprite("bg/clouds/sun", true, true, false), 150, 160);
    sun.animator = new ColorFade(3f, 1f, 1.1f, 0xFFFFDDDD, 0xFFFFFFFF);



    // Each cloud row is converted once. Its x and y feed both the Sprite and the LinearMotion
    // start point of both copies, so each sprite and its motion begin at the same spot.
    int pixelX1 = host.toPixelX(240);
    int pixelY1 = host.toPixelY(262);
    int pixelX2 = host.toPixelX(166);
    int pixelY2 = host.toPixelY(182);
    int pixelX3 = host.toPixelX(488);
    int pixelY3 = host.toPixelY(142);

    // The travel bounds here (-400 to 1200) are wider than the -200 to 1100 used by the other
    // backgrounds.
    int pixelLeft = host.toPixelX(-400);
    int pixelRight = host.toPixelX(1200);

    // Offset of the second copy of each cloud, so the pair covers the screen while scrolling
    int pixelSpan = host.toPixelSize(900);

    // Each row has its own first argument (56.65f, 46.75f, 33.55f) shared by both of its copies.
    // For cloud_3 the copies start at pixelX3 and pixelX3 - pixelSpan.
    Sprite cloud3 = new Sprite(host, sceneLayer, resources.loadSprite("bg/clouds/cloud_3", false, true, false), pixelX3, pixelY3);
    cloud3.animator = new LinearMotion(56.65f, pixelLeft, pixelY3, pixelRight, pixelY3,
      pixelX3, pixelY3);

    Sprite cloud32 = new Sprite(host, sceneLayer, resources.loadSprite("bg/clouds/cloud_3", false, true, false), pixelX3 - pixelSpan, pixelY3);
    cloud32.animator = new LinearMotion(56.65f, pixelLeft, pixelY3, pixelRight, pixelY3,
      pixelX3 - pixelSpan, pixelY3);

    // For cloud_2 the shifted copy is created before the unshifted one, the reverse of the other
    // two rows.
    Sprite cloud2 = new Sprite(host, sceneLayer, resources.loadSprite("bg/clouds/cloud_2", false, true, false), pixelX2 - pixelSpan, pixelY2);
    cloud2.animator = new LinearMotion(46.75f, pixelLeft, pixelY2, pixelRight, pixelY2,
      pixelX2 - pixelSpan, pixelY2);

    Sprite cloud22 = new Sprite(host, sceneLayer, resources.loadSprite("bg/clouds/cloud_2", false, true, false), pixelX2, pixelY2);
    cloud22.animator = new LinearMotion(46.75f, pixelLeft, pixelY2, pixelRight, pixelY2,
      pixelX2, pixelY2);

    Sprite cloud1 = new Sprite(host, sceneLayer, resources.loadSprite("bg/clouds/cloud_1", false, true, false), pixelX1, pixelY1);
    cloud1.animator = new LinearMotion(33.55f, pixelLeft, pixelY1, pixelRight, pixelY1,
      pixelX1, pixelY1);

    Sprite cloud12 = new Sprite(host, sceneLayer, resources.loadSprite("bg/clouds/cloud_1", false, true, false), pixelX1 - pixelSpan, pixelY1);
    cloud12.animator = new LinearMotion(33.55f, pixelLeft, pixelY1, pixelRight, pixelY1,
      pixelX1 - pixelSpan, pixelY1);

  }
}
