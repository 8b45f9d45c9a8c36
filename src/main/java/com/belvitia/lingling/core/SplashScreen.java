package com.belvitia.lingling.core;

/**
 * Shows the logo and a progress bar while the update thread loads, then moves to the next scene.
 */
public class SplashScreen extends RootNode
{
	private boolean animating = false;
	private GameEngine host3;
	private ProgressBar fadeOverlay;

	public SplashScreen(SceneHost host, final GameEngine game, ResourceManager resMgr)
	{
		super(host);
		this.host3 = game;

		// White background for the logo
		new Sprite(host, this, 400, 240, 900, 500, 0xffffffff);

		// Add logo
		new Sprite(host, this, resMgr.getSprite("extras/logo_belvitia"), 400, 240);
		
		// Add copyright notice
		Label copyrightNotice = new Label(host, this, "© 2012-2014 Brightfold www.brightfold.example", 400, 446, 800, 20);
		copyrightNotice.size = 14;
		copyrightNotice.fontSize = 1;
		copyrightNotice.shadowDy = 2;
		copyrightNotice.shadowDx = 2;
		copyrightNotice.color = 0xff000000;
		
		// Add trademark notice
		Label trademark = new Label(host, this, "LingLing and its logo, all the characters and Brightfold are trademarks of Brightfold. All Rights Reserved.", 400, 462, 800, 20);
		trademark.size = 14;
		trademark.fontSize = 1;
		trademark.shadowDy = 2;
		trademark.shadowDx = 2;
		trademark.color = 0xff000000;	
				
		// Add loading progress bar
		fadeOverlay = new ProgressBar(host, this, -5, 0, 0xffd20000);
		addChild(fadeOverlay);
	}
	
	@Override
	public boolean update(float dt, boolean touch)
	{
		super.update(dt, touch);

		// Follows the loading progress until the thread finishes, then sets the bar to full once.
		if (host3.updateThread.isAlive())
		{
			fadeOverlay.setFraction(host3.updateThread.getProgress());
		}
		else if (!animating)
		{
			animating = true;
			fadeOverlay.setFraction(1.0f);
		}

		if (animating)
		{
			// Past level 3, there is a random chance of showing the first available story instead
			// of the title screen.
			if (host3.gameState.getLevel() > 3 && host3.random.nextBoolean())
			{
				if (host3.gameState.needsMorePacks())
				{
					host3.introScreen.updateEnabledFlags();
					host.pushScene(host3.introScreen);
				}
				else if (host3.gameState.hasFewRemainingBasic())
				{
					host3.introScreen.saveRewards();
					host.pushScene(host3.introScreen);
				}
				else if (host3.gameState.hasFewRemainingAdvanced())
				{
					host3.introScreen.selectThirdPack();
					host.pushScene(host3.introScreen);
				}
				else if (host3.gameState.hasFewRemainingExpert())
				{
					host3.introScreen.selectFourthPack();
					host.pushScene(host3.introScreen);
				}
				else	
					host.pushScene(host3.titleScreen);				
			}
			else
				host.pushScene(host3.titleScreen);
		}

		return touch;
	}
}
