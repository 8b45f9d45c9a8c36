/*
 * Builds the second cloudy backdrop from a base image, two planes crossing in opposite directions,
 * and four clouds on CircleMotion. Each CircleMotion gets the same point the cloud sprite is
 * placed at. Every animator is built from host-converted coordinates, while the Sprite
 * constructors take raw design values. releaseAssets removes all seven paths loaded here.
 */
package com.belvitia.lingling.core;

public class CloudsTwoBackground extends BackgroundScene {
  final MenuScene scene;

  public CloudsTwoBackground(MenuScene scene) {
    super(scene);
    this.scene = scene;
  }


  @Override
  public void releaseAssets(ResourceManager resources) {
    resources.removeSprite("bg/clouds2/cld2_bg");
    resources.removeSprite("bg/clouds2/cld2_cloud3");
    resources.removeSprite("bg/clouds2/cld2_cloud4");
    resources.removeSprite("bg/clouds2/cld2_cloud5");
    resources.removeSprite("bg/clouds2/cld2_cloud6");
    resources.removeSprite("bg/clouds2/cld2_plain1");
    resources.removeSprite("bg/clouds2/cld2_plain2");
  }

  @Override
  public void populate(ResourceManager resources, SceneHost host, SceneNode sceneLayer) {
    Sprite mainBg = new Sprite(host, sceneLayer, resources.loadSprite("bg/clouds2/cld2_bg", false, false, true), 400, 240);

    int pixelLeft = host.toPixelX(-200);
    int pixelRight = host.toPixelX(1100);


    // Both planes pass null as the last LinearMotion argument, where the other backgrounds pass a
    // converted y start; only the x start is given.
    Sprite plane1 = new Sprite(host, sceneLayer, resources.loadSprite("bg/clouds2/cld2_plain1", false, true, false), 160, 70);
    plane1.animator = new LinearMotion(12f, pixelLeft, host.toPixelY(70), pixelRight, host.toPixelY(70),
      host.toPixelX(160), null);

    // plane2 swaps the endpoints and goes from pixelRight to pixelLeft, so it crosses the opposite
    // way to plane1.
    Sprite plane2 = new Sprite(host, sceneLayer, resources.loadSprite("bg/clouds2/cld2_plain2", false, true, false), 620, 110);
    plane2.animator = new LinearMotion(16f, pixelRight, host.toPixelY(110), pixelLeft, host.toPixelY(110),
      host.toPixelX(620), null);



    // Every cloud passes its own placement as the first two CircleMotion arguments and a converted
    // size of 40 or 60. Each also has its own fifth and seventh values (14.5f/1.1f, 18.0f/3.2f,
    // 15.5f/7.2f, 17.2f/5.2f), so no two clouds move in step.
    Sprite cloud3 = new Sprite(host, sceneLayer, resources.loadSprite("bg/clouds2/cld2_cloud3", false, true, false), 560, 373);
    cloud3.animator = new CircleMotion(host.toPixelX(560), host.toPixelY(373), host.toPixelSize(40), 0, 14.5f,
                                        1f, 1.1f, 0f);


    Sprite cloud4 = new Sprite(host, sceneLayer, resources.loadSprite("bg/clouds2/cld2_cloud4", false, true, false), 276, 388);
    cloud4.animator = new CircleMotion(host.toPixelX(276), host.toPixelY(388), host.toPixelSize(40), 0, 18.0f,
                                        1f, 3.2f, 0f);


    Sprite cloud5 = new Sprite(host, sceneLayer, resources.loadSprite("bg/clouds2/cld2_cloud5", false, true, false), 570, 424);
    cloud5.animator = new CircleMotion(host.toPixelX(570), host.toPixelY(424), host.toPixelSize(60), 0, 15.5f,
                                        1f, 7.2f, 0f);


    Sprite cloud6 = new Sprite(host, sceneLayer, resources.loadSprite("bg/clouds2/cld2_cloud6", false, true, false), 146, 448);
    cloud6.animator = new CircleMotion(host.toPixelX(146), host.toPixelY(448), host.toPixelSize(60), 0, 17.2f,
                                        1f, 5.2f, 0f);
  }
}
