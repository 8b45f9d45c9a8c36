/*
 * Builds the forest backdrop from a base image, two clouds on CircleMotion, three bears moved by
 * EaseMotion inside image-less group sprites, and three front pieces created last with no
 * animator. Each bear's EaseMotion ends at the bear's own placement in its group. releaseAssets
 * removes the eight paths used here; bear3 reuses for_bear1.
 */
package com.belvitia.lingling.core;

public class ForestBackground extends BackgroundScene {
  final MenuScene scene;

  public ForestBackground(MenuScene scene) {
    super(scene);
    this.scene = scene;
  }


  @Override
  public void releaseAssets(ResourceManager resources) {
    resources.removeSprite("bg/forest/for_bg");
    resources.removeSprite("bg/forest/for_over1");
    resources.removeSprite("bg/forest/for_over2");
    resources.removeSprite("bg/forest/for_over3");
    resources.removeSprite("bg/forest/for_cloud1");
    resources.removeSprite("bg/forest/for_cloud2");
    resources.removeSprite("bg/forest/for_bear1");
    resources.removeSprite("bg/forest/for_bear2");
  }

  @Override
  public void populate(ResourceManager resources, SceneHost host, SceneNode sceneLayer) {
    Sprite mainBg = new Sprite(host, sceneLayer, resources.loadSprite("bg/forest/for_bg", false, false, true), 400, 240);



    // cloud2 gets the wider converted size (350 vs 200) and a 5f seventh argument, while cloud1
    // passes 0f there. Both pass their own placement as the first two arguments.
    Sprite cloud2 = new Sprite(host, sceneLayer, resources.loadSprite("bg/forest/for_cloud2", false, true, false), 130, 40);
    cloud2.animator = new CircleMotion(host.toPixelX(130), host.toPixelY(40), host.toPixelSize(350),
                                       0, 65f,
                                       1f, 5f, 0f);


    Sprite cloud1 = new Sprite(host, sceneLayer, resources.loadSprite("bg/forest/for_cloud1", false, true, false), 230, 90);
    cloud1.animator = new CircleMotion(host.toPixelX(230), host.toPixelY(90), host.toPixelSize(200),
                                        0, 80f,
                                        1f, 0f, 0f);


    // Bear offsets traced from the EaseMotion arguments: bear1 moves 90 along x from 105 to 15,
    // bear2 moves 110 from -135 to -25, and bear3 moves 90 from 90 to 0. y is the same at both
    // ends for all three.
    Sprite bearGroup1 = new Sprite(host, sceneLayer, 50, 264, 100, 122, 0);
    Sprite bear1 = new Sprite(host, bearGroup1, resources.loadSprite("bg/forest/for_bear1", false, true, false), 15, 6);
    // bear1 and bear2 are tilted (-15f and 50f), while bear3 is not.
    bear1.rotation =-15f;
    bear1.animator = new EaseMotion(host.toPixelX(105), host.toPixelY(6),
      host.toPixelX(15), host.toPixelY(6), 15f, 0.7f, 4f);


    Sprite bearGroup2 = new Sprite(host, sceneLayer, 436, 340, 100, 100, 0);
    Sprite bear2 = new Sprite(host, bearGroup2, resources.loadSprite("bg/forest/for_bear2", false, true, false), -25, 0);
    bear2.rotation =50f;
    bear2.animator = new EaseMotion(host.toPixelX(-135), host.toPixelY(0),
      host.toPixelX(-25), host.toPixelY(0), 12f, 0.7f, 8f);


    Sprite bearGroup3 = new Sprite(host, sceneLayer, 680, 450, 100, 122, 0);
    // bear3 reuses the for_bear1 image through a second loadSprite call, so releaseAssets has no
    // separate path for it.
    Sprite bear3 = new Sprite(host, bearGroup3, resources.loadSprite("bg/forest/for_bear1", false, true, false), 0, 0);
    bear3.animator = new EaseMotion(host.toPixelX(90), host.toPixelY(0),
      host.toPixelX(0), host.toPixelY(0), 9f, 0.7f, 2f);


    // The front pieces are loaded with the first flag set to true and have no animator.
    Sprite over1 = new Sprite(host, sceneLayer, resources.loadSprite("bg/forest/for_over1", true, true, false), 67, 274);
    Sprite over2 = new Sprite(host, sceneLayer, resources.loadSprite("bg/forest/for_over2", true, true, false), 409, 340);
    Sprite over3 = new Sprite(host, sceneLayer, resources.loadSprite("bg/forest/for_over3", true, true, false), 689, 433);






  }
}
