package com.belvitia.lingling.core;

import java.io.IOException;

/**
 * A full-screen image popup. Any pause or busy query sends the host back to the title screen.
 */
public class PopupScreen extends RootNode
{
	/*
	 * GameEngine's variables
	 */
	private ResourceManager assets;
	private GameEngine game;

	private int popSoundId = -1;
	private String imagePath;

	public PopupScreen(SceneHost host, GameEngine game, ResourceManager assets)
	{
		super(host);
		this.game = game;
		this.assets = assets;

		// The sound is loaded once and replayed on every dismissal.
		popSoundId = assets.loadSound("sfx/pop1");
	}

	public void showImage(String imagePath)
	{
		this.imagePath = imagePath;
		// The Sprite constructor attaches the sprite to this node, at 400, 240.
		new Sprite(host, this, assets.loadSprite(imagePath, false, false, true), 400, 240);
	}

	/**
	 * Shows one image picked at random from an asset folder (its names in the normal set, which
	 * the large set repeats).
	 */
	public void setImageFolder(String folder)
	{
		try
		{
			String[] files = game.activity.getAssets().list("normal/" + folder);
			if (files != null && files.length > 0)
			{
				String file = files[game.random.nextInt(files.length)];
				int dot = file.lastIndexOf('.');
				showImage(folder + "/" + (dot < 0 ? file : file.substring(0, dot)));
			}
		}
		catch (IOException e)
		{
		}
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
	public boolean onMenuPressed()
	{
		// Has side effects: each call pushes the title screen and plays the sound.
		host.pushScene(game.titleScreen);
		assets.playSound(popSoundId);
		return true;
	}

	@Override
	public boolean onBackPressed()
	{
		host.pushScene(game.titleScreen);
		assets.playSound(popSoundId);
		return true;
	}

}
