/*
 * Loads and caches game assets and drives audio. Sprites are decoded from PNG or JPG in the
 * current asset folder, or built from an XML flipbook definition, and are cached by name until
 * removed. Strings come from a per-language XML table. setScreenSize picks the asset folder,
 * densities and scale; sprites loaded before it use the defaults and keep them. Music alternates
 * between two MediaPlayers, and updateMusic advances a playlist once a track's duration has
 * elapsed. Effects rotate through three players, short sounds go through a SoundPool, and every
 * file is looked up in the assets first and then in the packed archive.
 */
package com.belvitia.lingling.core;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ResourceManager
{
	/**
	 * True if the most recently decoded bitmap came from a PNG file.
	 */
	public boolean hasAlpha;
	
	/**
	 * Buffer passed to the Bitmap decoder. Only one decoding 
	 * operation should be in progress at a given time.
	 */
	private final byte[] decodeBuffer = new byte[16384];
	/**
	 * Screen size in pixels. getLogicalWidth uses the ratio, and setScreenSize replaces the
	 * 800x480 defaults.
	 */
	private int screenWidth = 800;
	private int screenHeight = 480;
	private AssetManager assets;
	/**
	 * Keys are sprite names without folder or extension; values are Texture instances that stay
	 * alive until removed or cleared.
	 */
	private final Map bitmapCache;
	private boolean soundEnabled = true;
	private boolean musicEnabled = true;
	private float musicVolume = 1.0f;
	private float sfxVolume = 1.0f;
	private String[] playlist;
	/**
	 * The theme and list actually playing. playMusic compares them by reference, and stopMusic
	 * clears them.
	 */
	private String playingTrack;
	/**
	 * trackName and playlist keep the last request, so setMusicEnabled and setSoundEnabled can
	 * replay it when music is turned back on.
	 */
	private String trackName;
	private String[] playingList;
	/**
	 * Position in playingList. -1 means no list entry has played yet, so the next advance lands on
	 * 0.
	 */
	private int playlistIndex = -1;
	/**
	 * Index of the player last started; each new track moves to the other of the two players.
	 */
	private int musicPlayerIndex = 0;
	/**
	 * Length of the current track in seconds, taken from MediaPlayer. A value of 0 or less stops
	 * updateMusic from counting.
	 */
	private float musicDuration=-1;
	/**
	 * Seconds counted by updateMusic since the current track began.
	 */
	private float musicElapsed = 0;
	private MediaPlayer[] musicPlayers;
	private MediaPlayer[] effectPlayers;
	private int effectPlayerIndex = 0;
	private Map soundIds;
	private SoundPool soundPool;
	private boolean paused = false;
	private final Map stringTable;
	/**
	 * Logical screen height. scale is targetDensity divided by this value, so 720 gives 1.5.
	 */
	public final static float LOGICAL_HEIGHT = 480;
	/**
	 * Per-player gain, multiplied with musicVolume and sfxVolume; each starts at 1.
	 */
	private float[] playerVolumes;
	private boolean[] playerBusy;

	// Currently used resource set: normal, large etc
	private String assetFolder;
	/**
	 * Pixel height the assets in assetFolder are drawn for: 480 for normal, 720 for large. It is
	 * used as the decoder's source density.
	 */
	private int assetDensity;
	/**
	 * Pixel height that sprites are scaled to at decode, capped by heap size and screen height.
	 */
	private int targetDensity;
	private float scale;
	/**
	 * Shared parser for flipbook files. loadSprite is synchronized, so only one parse uses it at a
	 * time.
	 */
	private XmlPullParser xmlParser;
	private XmlPullParserFactory parserFactory;
	/**
	 * Fallback source consulted by openAsset and openStream when a file is not found directly in
	 * the assets.
	 */
	private PackedAssets archive;

	public ResourceManager(AssetManager assets)
	{
		bitmapCache = new HashMap();
		stringTable = new HashMap();
		this.assets = assets;
		assetFolder = "normal";
		assetDensity = 480;
		targetDensity = 480;
		scale = 1;
		
		archive = new PackedAssets();
		
		// Init music
		playerBusy = new boolean[2];
		playerVolumes = new float[2];
		musicPlayers = new MediaPlayer[2];
		for (int i = 0; i < musicPlayers.length; i++)
		{
			musicPlayers[i] = new MediaPlayer();
			playerBusy[i] = false;
			playerVolumes[i] = 1.0f;
		}
		// Allows up to two simultaneous SoundPool streams on the music stream; the handles given
		// to playSound are ids from this pool.
		soundPool = new SoundPool(2,AudioManager.STREAM_MUSIC,0);
		soundIds = new HashMap();
		
		// Init sound effect players
		effectPlayers = new MediaPlayer[3];
		for (int i = 0; i < effectPlayers.length; i++)
		{
			effectPlayers[i] = new MediaPlayer();
		}
		
		// Init XML parsers
		try
		{
			// If creation fails, the exception is only printed and both parser fields stay null.
			parserFactory = XmlPullParserFactory.newInstance();
			xmlParser = parserFactory.newPullParser();
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Decodes assetFolder/path, trying .png and then .jpg. Sets hasAlpha to true for a PNG and
	 * false for a JPG, and a JPG also drops the alpha request. Returns null if path is null,
	 * neither file opens, or decoding fails.
	 */
	private Bitmap decodeBitmap(final String path, boolean fullColor, boolean alpha, boolean dither)
	{
		Bitmap result = null;

		if (path != null)
		{
			hasAlpha = true;
			String filename = assetFolder + "/" + path;
			AssetFileDescriptor assetFd = openAsset(filename + ".png");

			if (assetFd == null)
			{
				assetFd = openAsset(filename + ".jpg");
				hasAlpha = false;
				alpha = false;
			}

			if (assetFd != null)
			{
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inDensity and inTargetDensity make the decoder scale by
				// targetDensity/assetDensity. For example, a 480 asset decoded for a 360 target
				// comes out at three quarters size.
				options.inScaled = true;
				options.inScreenDensity = 0;
				options.inTargetDensity = targetDensity;
				options.inDensity = assetDensity;
				options.inDither = dither;
				// Later rules override earlier ones: RGB_565 by default, ARGB_4444 for alpha,
				// ARGB_8888 for fullColor, and always ARGB_8888 from API 14 on. Under ARGB_8888,
				// dithering is turned off.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				if (alpha)
				{
					options.inPreferredConfig = Bitmap.Config.ARGB_4444;
				}
				if (fullColor)
				{
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				}
				if (Build.VERSION.SDK_INT >= 14)
				{
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				}
				if (options.inPreferredConfig == Bitmap.Config.ARGB_8888)
				{
					options.inDither = false;
				}
				options.inTempStorage = decodeBuffer;

				try
				{
					// The stream shares the descriptor's file, so closing the descriptor below releases both.
					result = BitmapFactory.decodeStream(assetFd.createInputStream(), null, options);
				}
				catch (IOException e)
				{
				}
				catch (OutOfMemoryError e)
				{
					// Running out of memory leaves result null, so the caller sees a missing
					// bitmap.
					Log.e("ResMgr", "OutOfMemoryError");
					e.printStackTrace();
				}
				finally
				{
					try
					{
						assetFd.close();
					}
					catch (IOException e)
					{
					}
				}
			}
		}

		return result;
	}

	/**
	 * Returns the cached Texture for filename, or loads it. A still image becomes a StaticSprite;
	 * otherwise assetFolder/filename.ab is parsed as a flipbook. Returns null when filename is
	 * null or neither source exists. Results are cached under filename, so the flags are ignored
	 * for a name already loaded.
	 */
	public synchronized Texture loadSprite(String filename, boolean fullColor, boolean alpha, boolean dither)
	{
		Texture sprite = null;

		if (filename != null)
		{
			sprite = (Texture)bitmapCache.get(filename);

			if (sprite == null)
			{
				// First, attempt to decode from a bitmap
				Bitmap bitmap = decodeBitmap(filename, fullColor, alpha, dither);

				if (bitmap != null)
				{
					// The sprite takes the scale and hasAlpha in effect now, so later
					// setScreenSize calls reach only sprites loaded afterwards.
					sprite = new StaticSprite(bitmap, scale, hasAlpha);
					bitmapCache.put(filename, sprite);
				}
				else
				{
					// If that fails, try an animated bitmap ("flipbook")
					String name = assetFolder + "/" + filename;
					InputStream input = openStream(name + ".ab");

					if (input != null)
					{
						List bitmaps = new LinkedList();
						List frames = new LinkedList();
						boolean once = false;

						try
						{
							// Parse the definition file using an XML pull parser
							xmlParser.setInput(input, "UTF-8");
							int eventType = xmlParser.getEventType();

							while (eventType != XmlPullParser.END_DOCUMENT)
							{
								if (eventType == XmlPullParser.START_TAG)
								{
									String tagName = xmlParser.getName();

									// Each bitmap tag appends the image named by its first
									// attribute, in document order; that order gives the indices
									// frame tags use. A failed decode still appends null, which
									// keeps later indices in place.
									if (tagName.equalsIgnoreCase("bitmap"))
									{
										String bitmapName = xmlParser.getAttributeValue(0);
										Bitmap bitmap2 = decodeBitmap(bitmapName, fullColor, alpha, dither);
										bitmaps.add(bitmap2);
									}

									// A frame tag's first attribute is the bitmap index and its
									// second is the duration, read by position rather than by
									// name. A NumberFormatException from a non-numeric value is
									// not caught here.
									if (tagName.equalsIgnoreCase("frame"))
									{
										Frame frame = new Frame();
										String bitmapIndex = xmlParser.getAttributeValue(0);
										frame.bitmapIndex = Integer.parseInt(bitmapIndex);
										String frameDuration = xmlParser.getAttributeValue(1);
										frame.frameDuration = Float.parseFloat(frameDuration);
										frames.add(frame);
									}

									// The presence of a once tag alone sets the flag; its content
									// is not read.
									if (tagName.equalsIgnoreCase("once"))
									{
										once = true;
									}
								}

								eventType = xmlParser.next();
							}
						}
						catch (XmlPullParserException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						finally
						{
							try
							{
								input.close();
							}
							catch (IOException e)
							{
							}
						}

						// Built even after a parse error, from whatever bitmaps and frames were
						// read before it.
						sprite = new AnimatedSprite(bitmaps, frames, scale, once);
						bitmapCache.put(filename, sprite);
					}
				}
			}
		}
		else
		{
			sprite = null;
		}

		return sprite;
	}

	/**
	 * Drops every cached sprite and string without recycling the bitmaps, unlike removeSprite.
	 */
	public synchronized void clearCaches()
	{
		bitmapCache.clear();
		stringTable.clear();
	}

	/**
	 * Called with dt in seconds. When the current track's length has elapsed, it starts the next
	 * playlist entry on the other player. With no list or a missing file, it stops counting
	 * instead. Nothing advances while paused, while sound or music is disabled, or while the
	 * duration is 0 or less.
	 */
	public void updateMusic(float dt)
	{
		if (!paused && soundEnabled && musicEnabled && !(musicDuration <= 0))
		{
			musicElapsed += dt;

			if (musicElapsed >= musicDuration)
			{
				musicElapsed = 0;

				// Try to play next song, if one is defined
				if (playingList == null)
				{
					musicDuration = -1;
				}
				else
				{
					// Wraps around: with three entries, index 2 returns to 0, so a playlist
					// repeats.
					playlistIndex = (playlistIndex + 1) % playingList.length;
					String trackName = playingList[playlistIndex];
					AssetFileDescriptor assetFd = openAsset("sound/music/" + trackName + ".ogg");

					if (assetFd == null)
					{
						assetFd = openAsset("sound/music/" + trackName + ".mp3");
					}

					if (assetFd == null)
					{
						// Track not found -- just abort
						musicDuration = -1;
					}
					else
					{
						// Play the track through the next available player 
						musicPlayerIndex = (musicPlayerIndex + 1) % musicPlayers.length;
						MediaPlayer player = musicPlayers[musicPlayerIndex];

						try
						{
							if (player.isPlaying())
							{
								player.stop();
							}

							player.reset();
							player.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(),
									assetFd.getLength());
							player.prepare();
							// Volume is musicVolume × sfxVolume × this player's gain; for example,
							// 0.5 × 0.8 × 1 = 0.4.
							player.setVolume(musicVolume * sfxVolume * playerVolumes[musicPlayerIndex],
									musicVolume * sfxVolume * playerVolumes[musicPlayerIndex]);
							player.start();
							// getDuration is in milliseconds, so a 180000 ms track gives 180
							// seconds.
							musicDuration = player.getDuration() / 1000.0f;
						}
						catch (IOException e)
						{
							Log.d("ResMgr", "StreamedMusic IOException!");
						}
						catch (IllegalStateException e)
						{
							Log.d("ResMgr", "StreamedMusic IllegalStateException!");
						}
						finally
						{
							try
							{
								assetFd.close();
							}
							catch (IOException e)
							{
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Acts only while the current player is playing. An IllegalStateException from the player is
	 * ignored.
	 */
	public synchronized void seekMusic(int msec)
	{
		if (musicPlayers[musicPlayerIndex] != null && musicPlayers[musicPlayerIndex].isPlaying())
		{
			try
			{
				musicPlayers[musicPlayerIndex].pause();
				musicPlayers[musicPlayerIndex].seekTo(msec);
				musicPlayers[musicPlayerIndex].start();
			}
			catch (IllegalStateException e)
			{
			}
		}
	}
	
	/**
	 * Plays a SoundPool id from loadSound at priority 1 with no loop, using pitch as the playback
	 * rate. -1, the id of a failed load, is skipped.
	 */
	public synchronized void playSoundAt(int handle, float volume, float pitch)
	{
		if (handle != -1 && soundEnabled)
		{
			// Scales both channels equally by volume.
			soundPool.play(handle, sfxVolume * volume, sfxVolume * volume, 1, 0, pitch);
		}
	}

	/**
	 * Chooses the asset set and decode sizes from the screen height and the heap limit.
	 */
	public void setScreenSize(int width, int height)
	{
		screenWidth = width;
		screenHeight = height;
		
		// Determine maximum resolution based on heap size
		long maxMemory = Runtime.getRuntime().maxMemory();
		// The heap ceiling caps the decode height: a 48 MB heap allows 720, 40 MB allows 480, and
		// below 31 MB the cap is 240.
		int maxRes = (maxMemory >= 47 * 1024 * 1024) ? 720 : 
					 (maxMemory >= 41 * 1024 * 1024) ? 540 :
					 (maxMemory >= 36 * 1024 * 1024) ? 480 :
					 (maxMemory >= 31 * 1024 * 1024) ? 360 : 240;
		// A 1080-pixel-high screen with 720 allowed gives 720; a 320-pixel screen gives 320.
		targetDensity = Math.min(maxRes, screenHeight);

		// Large or normal asset set?
		boolean largeAvailable = false;
		
		try
		{
			// The presence of this logo in each folder shows whether that asset set exists. openFd
			// throws when the file is missing, which leaves the flag false.
			AssetFileDescriptor fd = assets.openFd("large/extras/logo_belvitia.png");
			
			if (fd != null)
			{
				fd.close();
				largeAvailable = true;
			}
			else
			{
				largeAvailable = false;
			}
		}
		catch (IOException e)
		{
		}
		
		boolean normalAvailable = false;
		try
		{
			AssetFileDescriptor fd = assets.openFd("normal/extras/logo_belvitia.png");
			
			if (fd != null)
			{
				fd.close();
				normalAvailable = true;
			}
			else
			{
				normalAvailable = false;
			}
		}
		catch (IOException e)
		{
		}
		
		// Large is chosen only above 480 with large assets present, or whenever normal ones are
		// missing; normal caps targetDensity at 480. Target 720 with both sets gives large and
		// scale 1.5. Target 540 without large gives normal, 480 and scale 1.
		if ((targetDensity > 480 && largeAvailable) || !normalAvailable)
		{
			// Large assets
			assetFolder = "large";
			assetDensity = 720;
		}
		else
		{
			// Normal assets
			assetFolder = "normal";
			assetDensity = 480;
			targetDensity = Math.min(targetDensity, 480);
		}
		
		scale = targetDensity / LOGICAL_HEIGHT;
	}

	/**
	 * Finds the first cache key whose value equals sprite by a linear scan, and removes it through
	 * removeSprite, which recycles it. A sprite that is not cached is left alone.
	 */
	public synchronized void releaseSprite(Texture sprite)
	{
		if (sprite != null)
		{
			String foundKey = null;
			Set entries = bitmapCache.entrySet();
			Iterator iterator = entries.iterator();

			while (iterator.hasNext())
			{
				Map.Entry entry = (Map.Entry)iterator.next();

				if (sprite.equals(entry.getValue()))
				{
					foundKey = (String)entry.getKey();
					break;
				}
			}

			if (foundKey != null)
			{
				removeSprite(foundKey);
			}
		}
	}

	/**
	 * Replaces the string table from strings/lang_<forLanguage>.xml. The table is emptied first,
	 * so a missing file leaves translate returning labels unchanged. Each string tag maps its id
	 * attribute to its text attribute, and a repeated id keeps the last value.
	 */
	public void loadStrings(String forLanguage)
	{
		stringTable.clear();
		
		InputStream input;
		try
		{
			input = assets.open("strings/lang_" + forLanguage + ".xml");
		}
		catch (IOException e)
		{
			Log.d("LingLing", "Missing Strings file: lang_" + forLanguage + ".xml");
			return;
		}
		
		try
		{
			// A parser of its own leaves the shared xmlParser untouched.
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(input, "UTF-8");
			
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				if (eventType == XmlPullParser.START_TAG)
				{
					String tag = parser.getName();
					if (tag.equalsIgnoreCase("string"))
					{
						String name = parser.getAttributeValue(null, "id");
						String value = parser.getAttributeValue(null, "text");
						stringTable.put(name, value);
					}
				}
				
				eventType = parser.next();
			}
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				input.close();
			}
			catch (IOException e)
			{
			}
		}
	}
	
	/**
	 * Width in logical units at the 480-unit height: an 800x480 screen gives 800, and 1280x720
	 * gives 853.
	 */
	public int getLogicalWidth()
	{
		return Math.round((float)screenWidth / screenHeight * LOGICAL_HEIGHT);
	}

	/**
	 * Shorthand for loadSprite with alpha and dither requested and full color off.
	 */
	public synchronized Texture getSprite(String filename)
	{
		return loadSprite(filename, false, true, true);
	}
	
	/**
	 * Starts theme, or the first playlist entry when theme is null. With both given, the theme
	 * plays first and updateMusic continues from entry 0. The request is stored even while sound
	 * or music is off, so it can be replayed later.
	 */
	public synchronized void playMusic(String theme, String[] playlist, boolean loop)
	{
		// Remember settings
		this.trackName = theme;
		this.playlist = playlist;

		// Ignore if already playing this theme
		if (playingTrack != theme || playingList != playlist)
		{
			// Stop any songs in progress
			stopMusic();

			if (!(theme == null && playlist == null) && soundEnabled && musicEnabled)
			{
				// Start playing new theme
				playingTrack = theme;
				playingList = playlist;
				// -1 lets updateMusic's first advance land on entry 0 after the theme.
				playlistIndex = -1;
				musicElapsed = 0;
				musicDuration = -1;

				if (theme == null)
				{
					playlistIndex = 0;
					theme = playlist[0];
				}

				// Alternates between the two players.
				musicPlayerIndex = (musicPlayerIndex + 1) % musicPlayers.length;
				MediaPlayer player = musicPlayers[musicPlayerIndex];

				try
				{
					AssetFileDescriptor assetFd = openAsset("sound/music/" + theme + ".ogg");

					if (assetFd == null)
					{
						assetFd = openAsset("sound/music/" + theme + ".mp3");
					}

					if (assetFd != null)
					{
						try
						{
							if (player.isPlaying())
							{
								player.stop();
							}

							player.reset();
							player.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
							player.prepare();
							player.setVolume(musicVolume * sfxVolume * playerVolumes[musicPlayerIndex], musicVolume * sfxVolume * playerVolumes[musicPlayerIndex]);
							player.start();
							musicDuration = player.getDuration() / 1000.0f;
						}
						finally
						{
							assetFd.close();
						}
					}
				}
				catch (IOException e)
				{
					Log.d("ResMgr", "StreamedMusic IOException!");
				}
				catch (IllegalStateException e)
				{
					Log.d("ResMgr", "StreamedMusic IllegalStateException!");
				}
			}
		}
	}

	/**
	 * Plays a loaded sound at sfxVolume on both channels and at normal rate. Does nothing for -1
	 * or while sound is disabled.
	 */
	public synchronized void playSound(int handle)
	{
		if (handle != -1 && soundEnabled)
		{
			soundPool.play(handle, sfxVolume, sfxVolume, 1, 0, 1f);
		}
	}

	public float getScale()
	{
		return scale;
	}

	/**
	 * Returns the text for label from the loaded table, or label itself when there is no entry.
	 */
	public synchronized String translate(String label)
	{
		String string = (String)stringTable.get(label);

		if (string == null)
		{
			string = label;
		}

		return string;
	}

	/**
	 * Setting paused stops updateMusic from counting; the current player is paused only if it is
	 * playing.
	 */
	public void pauseMusic()
	{
		paused = true;		
		
		try
		{
			if (musicPlayers[musicPlayerIndex] != null && musicPlayers[musicPlayerIndex].isPlaying())
			{
				musicPlayers[musicPlayerIndex].pause();
			}
		}
		catch (IllegalStateException e)
		{
		}
	}
	
	/**
	 * Clamps to the range 0.001–1, so 0 becomes 0.001 and 1.5 becomes 1. Music volume is then
	 * reapplied, since the music gain includes sfxVolume. Effects and SoundPool read the new value
	 * on their next play.
	 */
	public void setSfxVolume(float volume)
	{
		sfxVolume = volume;

		if (sfxVolume > 1.0f)
		{
			sfxVolume = 1.0f;
		}

		if (sfxVolume < 0.001f)
		{
			sfxVolume = 0.001f;
		}

		for (int i = 0; i < musicPlayers.length; i++)
		{
			if (musicPlayers[i] != null)
			{
				musicPlayers[i].setVolume(musicVolume * sfxVolume * playerVolumes[i], musicVolume * sfxVolume * playerVolumes[i]);
			}
		}
	}

	/**
	 * Turning music on replays the last playMusic request when sound is also on; turning it off
	 * stops it.
	 */
	public void setMusicEnabled(boolean enabled)
	{
		this.musicEnabled = enabled;
		
		if (musicEnabled)
		{
			if (soundEnabled)
			{
				playMusic(trackName, playlist, false);
			}
		}
		else
		{
			stopMusic();
		}
	}

	/**
	 * Same pattern as setMusicEnabled, gated on musicEnabled instead.
	 */
	public void setSoundEnabled(boolean enabled)
	{
		soundEnabled = enabled;
		
		if (this.soundEnabled)
		{
			if (musicEnabled)
			{
				playMusic(trackName, playlist, false);
			}
		}
		else
		{
			stopMusic();
		}
	}

	/**
	 * Loads a pack into the archive that openAsset and openStream fall back to; a failed load is
	 * only printed.
	 */
	public void loadArchive(String pack)
	{
		try
		{
			archive.load(pack);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Clamps to at most 1. Below 0.001, music is disabled and the volume stored as 0, and rising
	 * again from 0 or less re-enables it. For example, 0.0005 stops music; a later 0.3 restarts it
	 * at 0.3 × sfxVolume × gain.
	 */
	public void setMusicVolume(float volume)
	{
		float old = musicVolume;
		musicVolume = volume;
		
		if (musicVolume > 1.0f)
			musicVolume = 1.0f;

		if (musicVolume < 0.001f)
		{
			setMusicEnabled(false);
			musicVolume = 0;
		}
		else
		{
			if (old <= 0)
				setMusicEnabled(true);
				
			for (int i = 0; i < musicPlayers.length; i++)
			{
				if (musicPlayers[i] != null)
					musicPlayers[i].setVolume(musicVolume * sfxVolume * playerVolumes[i], musicVolume * sfxVolume * playerVolumes[i]);
			}
		}
	}

	/**
	 * Recycles the cached texture's bitmaps before dropping it, so its Bitmaps can no longer be
	 * drawn.
	 */
	public synchronized void removeSprite(String filename)
	{
		Texture anim = (Texture)bitmapCache.get(filename);

		if (anim != null)
		{
			anim.recycle();
		}

		bitmapCache.remove(filename);
	}

	/**
	 * Clears paused, and restarts the current player only if music is on, something was playing,
	 * and its duration is positive.
	 */
	public void resumeMusic()
	{
		paused = false;
		
		if (soundEnabled && musicEnabled && (playingTrack != null || playingList != null) && !(musicDuration <= 0))
		{
			try
			{
				if (musicPlayers[musicPlayerIndex] != null)
				{
					musicPlayers[musicPlayerIndex].start();
				}
			}
			catch (IllegalStateException e)
			{
			}
		}		
	}

	/**
	 * Stops the current player only if it is playing. The playing state is cleared only in that
	 * case, so when nothing plays, playingTrack and playingList keep their values.
	 */
	public synchronized void stopMusic()
	{
		if (musicPlayers[musicPlayerIndex] != null && musicPlayers[musicPlayerIndex].isPlaying())
		{
			musicPlayers[musicPlayerIndex].stop();
			playingTrack = null;
			playingList = null;
			playlistIndex = -1;
		}
	}

	/**
	 * Plays sound/<name>.ogg or .mp3 through the next of three rotating players, so up to three
	 * effects overlap and a fourth reuses the oldest player. Errors are logged, and a missing file
	 * does nothing.
	 */
	public synchronized void playEffect(String name)
	{
		if (soundEnabled)
		{
			try
			{
				AssetFileDescriptor assetFd = openAsset("sound/" + name + ".ogg");

				if (assetFd == null)
				{
					assetFd = openAsset("sound/" + name + ".mp3");
				}

				if (assetFd != null)
				{
					MediaPlayer player = effectPlayers[effectPlayerIndex];
					effectPlayerIndex = (effectPlayerIndex + 1) % effectPlayers.length;
					try
					{
						// stop() is refused by a new idle player, so only a playing effect is stopped.
						if (player.isPlaying()) player.stop();
						player.reset();
						player.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
						player.prepare();
						// Effects use sfxVolume alone, without musicVolume or the player gains.
						player.setVolume(sfxVolume, sfxVolume);
						player.start();
					}
					finally
					{
						assetFd.close();
					}
				}
			}
			catch (IllegalStateException e)
			{
				Log.e("ResMgr", e.getMessage(), e);
			}
			catch (IOException e)
			{
				Log.e("ResMgr", e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Returns the cached SoundPool id for name, or loads sound/<name>.ogg and then .mp3; returns
	 * -1 when neither exists. Only successful ids are cached, so a missing sound is looked up
	 * again on every call.
	 */
	public synchronized int loadSound(String name)
	{
		Integer handle = (Integer)soundIds.get(name);

		if (handle != null)
		{
			return handle;
		}

		int id = -1;
		String filename = "sound/" + name;

		AssetFileDescriptor assetFd = openAsset(filename + ".ogg");

		if (assetFd != null)
		{
			id = soundPool.load(assetFd, 1);
		}
		else
		{
			assetFd = openAsset(filename + ".mp3");

			if (assetFd != null)
			{
				id = soundPool.load(assetFd, 1);
			}
		}

		if (id != -1)
		{
			soundIds.put(name, id);
		}

		if (assetFd != null)
		{
			try
			{
				assetFd.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return id;
	}

	/**
	 * Returns null when neither source has the file; callers test for null to try the next
	 * extension.
	 */
	public AssetFileDescriptor openAsset(String filename)
	{
		// First, attempt to load file directly
		AssetFileDescriptor result = null;

		try
		{
			result = assets.openFd(filename);
		}
		catch (IOException e)
		{
		}
		
		// If that fails, use the packed asset loader
		if (result == null)
		{
			result = archive.openFd(filename);
		}
		
		return result;
	}

	/**
	 * Opens an asset and returns an InputStream on it.
	 * @param filename A filename, relative to the asset directory.
	 * @return InputStream object or null if file is not found.
	 */
	public InputStream openStream(String filename)
	{
		InputStream stream = null;
		
		// First, attempt to load file directly
		try
		{
			stream = assets.open(filename);
		}
		catch (IOException e)
		{
		}
		
		// If that fails, use the packed asset loader
		if (stream == null)
		{
			try
			{
				stream = archive.open(filename);
			}
			catch (IOException e){}
		}

		return stream;
	}
}
