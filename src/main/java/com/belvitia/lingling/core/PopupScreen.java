package com.belvitia.lingling.core;

/**
 * A full-screen image popup. Any pause or busy query sends the host back to the title screen.
 */
public class PopupScreen extends RootNode
{
	/*
	 * GameEngine's variables
	 */
	private ResourceManager assets;
	private GameEngine settings;

	private int popSoundId = -1;
	private String imagePath;

	public PopupScreen(SceneHost host, GameEngine settings, ResourceManager assets)
	{
		super(host);
		this.settings = settings;
		this.assets = assets;

		// The sound is loaded once and replayed on every dismissal.
		popSoundId = assets.loadSound("sfx/pop1");
	}

	public void showImage(String imagePath)
	{
		this.imagePath = imagePath;
		// The constructor presumably attaches the sprite to this node. Its position is 400, 240.
		new Sprite(host, this, assets.loadSprite(imagePath, false, false, true), 400, 240);
	}

	@Override
	public void prepare()
	{
		children.clear();

		if (imagePath != null)
		{
			// Frees the sprite loaded in showImage each time prepare runs.
			assets.removeSprite(imagePath);
		}
	}

	@Override
	public boolean isPaused()
	{
		// Has side effects: each call pushes the title screen and plays the sound.
		host.pushScene(settings.titleScreen);
		assets.playSound(popSoundId);
		return true;
	}

	@Override
	public boolean isBusy()
	{
		host.pushScene(settings.titleScreen);
		assets.playSound(popSoundId);
		return true;
	}

}
