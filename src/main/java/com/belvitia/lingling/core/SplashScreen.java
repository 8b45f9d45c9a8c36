package com.belvitia.lingling.core;

public class SplashScreen extends RootNode
{
	/**
	 * Set on the first update after the loader is no longer alive; from then on, each update
	 * pushes the next scene.
	 */
	private boolean loaded = false;
	private GameEngine game;
	private ProgressBar progressBar;

	public SplashScreen(SceneHost host, final GameEngine game, ResourceManager resMgr)
	{
		super(host);
		this.game = game;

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
		progressBar = new ProgressBar(host, this, -5, 0, 0xffd20000);
		addChild(progressBar);
	}
	
	@Override
	public boolean update(float dt, boolean touch)
	{
		super.update(dt, touch);

		// While the loader reports alive, its progress fraction is shown on the bar.
		if (game.assetLoader.isAlive())
		{
			progressBar.setFraction(game.assetLoader.getProgress());
		}
		else if (!loaded)
		{
			loaded = true;
			progressBar.setFraction(1.0f);
		}

		if (loaded)
		{
			// Checks run in order: needing more packs first, then few remaining basic, advanced
			// and expert packs. The first that holds selects what the store shows; if none holds,
			// the title screen follows.
			if (game.gameState.getLevel() > 3 && game.random.nextBoolean())
			{
				if (game.gameState.needsMorePacks())
				{
					game.packStoreScreen.selectBundle();
					host.pushScene(game.packStoreScreen);
				}
				else if (game.gameState.hasFewRemainingBasic())
				{
					game.packStoreScreen.selectBasicPack();
					host.pushScene(game.packStoreScreen);
				}
				else if (game.gameState.hasFewRemainingAdvanced())
				{
					game.packStoreScreen.selectAdvancedPack();
					host.pushScene(game.packStoreScreen);
				}
				else if (game.gameState.hasFewRemainingExpert())
				{
					game.packStoreScreen.selectExpertPack();
					host.pushScene(game.packStoreScreen);
				}
				else	
					host.pushScene(game.titleScreen);				
			}
			else
				host.pushScene(game.titleScreen);
		}

		return touch;
	}
}
