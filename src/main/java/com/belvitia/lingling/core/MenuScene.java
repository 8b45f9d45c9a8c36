package com.belvitia.lingling.core;

import java.util.Arrays;

public class MenuScene extends RootNode {
	protected BackgroundScene current; // Current background
	protected int lastIndex = -1; // Previous index
	protected int lastScene = -1; // Previous scene
	protected boolean started = false; // Started already?
	protected boolean active = false; // Shown already?
	protected GameEngine game; // Game engine
	protected ResourceManager resources; // Resources
	protected PlayerProfile progress; // Profile
	protected ParticleLayer particleLayer; // Particles
	protected MainBackground mainBackground; // Main menu bkgnd
	/**
	 * Array index is the theme index also used by markUnlockedBackgrounds, so the order here must match
	 * it.
	 */
	protected BackgroundScene[] scenes; // Off-screen scenes
	protected ParticleLayer frontLayer; // Particles in front
	protected PetSprite pet; // The pet
	protected ParticleLayer backLayer; // Back particles
	
	/** Create the scene.
	 * @param host The scene host.
	 * @param game The game instance.
	 * @param resources The resource manager.
	 * @param progress Profile. */
	public MenuScene(SceneHost host,
			GameEngine game, ResourceManager resources, PlayerProfile progress) {
		super(host);
		
		this.game = game;
		this.resources = resources;
		this.progress = progress;
		
		// Initialize a particle layer
		particleLayer = new ParticleLayer(host, this);
		
		// Create the main menu background
		mainBackground = new MainBackground(this);
		
		// Create all the off-screen side scenes
		scenes = new BackgroundScene[30];
		scenes[0] = new CloudsBackground(this);
		scenes[1] = new RiverBackground(this);
		scenes[2] = new DarkCastleBackground(this);
		scenes[3] = new CanyonBackground(this);
		scenes[4] = new LakeBackground(this);
		scenes[5] = new MountainsBackground(this);
		scenes[6] = new SnowStage(this);
		scenes[7] = new StairsStage(this);
		scenes[8] = new SweetStage(this);
		scenes[9] = new VillageStage(this);
		scenes[10] = new CityBackground(this);
		scenes[11] = new FutureCityBackground(this);
		scenes[12] = new DesertBackground(this);
		scenes[13] = new BalloonsBackground(this);
		scenes[14] = new MoonBackground(this);
		scenes[15] = new RainbowBackground(this);
		scenes[16] = new BayBackground(this);
		scenes[17] = new NightBackground(this);
		scenes[18] = new MeadowBackground(this);
		scenes[19] = new LaboratoryBackground(this);
		scenes[20] = new RocksBackground(this);
		scenes[21] = new VolcanoStage(this);
		scenes[22] = new CloudsTwoBackground(this);
		scenes[23] = new SuburbStage(this);
		scenes[24] = new JungleBackground(this);
		scenes[25] = new IcelandBackground(this);
		scenes[26] = new FenceBackground(this);
		scenes[27] = new SeaStage(this);
		scenes[28] = new ForestBackground(this);
		scenes[29] = new CosmosBackground(this);
		
		// Create a foreground particle layer
		frontLayer = new ParticleLayer(host, this);

		// Create the pet
		pet = new PetSprite(
			host, game, resources, game.animManager,
			this, 176, 455);
		
		// Create a background particle layer
		backLayer = new ParticleLayer(host, this);
	}
	
	/** Updates the list of enabled scenes. */
	private void updateAvailableScenes() {
		// Enable all scenes by default
		for (int i = 0; i < scenes.length; ++i) scenes[i].loaded = true;
		
		// Disable some themes not needed by default
		scenes[16].loaded = false;
		// These themes appear only once unlocked by the loop below.
		scenes[29].loaded = false;
		scenes[28].loaded = false;
		scenes[25].loaded = false;
		scenes[4].loaded = false;
		scenes[15].loaded = false;
		scenes[19].loaded = false;
		
		// Find out which scenes the user has unlocked
		boolean[] unlockedThemes = new boolean[scenes.length];
		Arrays.fill(unlockedThemes, false);
		game.achievementManager.markUnlockedBackgrounds(unlockedThemes);
		
		// Determine currently unlocked themes that will actually
		// get selected at this time
		for (int i = 0; i < scenes.length; ++i)
			scenes[i].loaded = scenes[i].loaded || unlockedThemes[i];
	}
	
	/** Determines which character accessories and abilities the user
	 *  has unlocked and complete the master list. */
	private void applyPetRewards() {
		// Rewards are applied only while the pet is shown.
		if (pet == null || !pet.enabled) return;
		// One flag per entry in AnimPresets.presets; each set flag enables that group on the pet.
		boolean[] unlockedLevels = new boolean[AnimPresets.presets.length];
		Arrays.fill(unlockedLevels, false);
		game.achievementManager.markUnlockedAvatars(unlockedLevels); // Achieved normal rewards
		for (int i = 0; i < unlockedLevels.length; ++i)
			if (unlockedLevels[i]) pet.enableGroupFlags(i);
		
		// Get character accessories
		game.achievementManager.markUnlockedItems(pet.faceVisible,
			pet.clothVisible, pet.accessoryVisible, pet.extraVisible);
	}
	
	@Override
	public void invalidate() {
		active = true;
		
		// The pet is disabled in low graphics quality
		int quality = progress.graphicQuality; 
		// Quality -1 or lower hides the pet; -2 or lower also drops the themed backgrounds below.
		if (quality <= -1) {
			pet.enabled = false;
		} else {
			// Update the pet
			pet.enabled = true;
			applyPetRewards();
			pet.restoreState(progress.avatarState);
		}
		
		// Update unlocked themes
		updateAvailableScenes();
		
		// Refresh the background
		showRandomBackground();
	}
	
	// Select one of the visible themes at random
	public void showRandomBackground() {
		// In low quality mode only use the basic background
		int quality = progress.graphicQuality;
		if (quality <= -2) {
			mainBackground.populate(resources, host, particleLayer);
			current = mainBackground;
			return;
		}
		
		// Reuse the previous scene if already started
		if (started && lastScene >= 0) {
			scenes[lastScene].populate(resources, host, particleLayer);
			current = scenes[lastScene];
			return;
		}
		
		// Count how many scenes we can choose from
		int scenesLeft = 0;
		for (int i = 0; i < scenes.length; ++i)
			if (scenes[i].loaded) scenesLeft++;
		
		// Randomly select a theme, trying to avoid the previous one
		int randomIndex = 0;
		// With two or fewer themes the first enabled one is always used; otherwise one retry makes
		// a repeat less likely.
		if (scenesLeft > 2) {
			randomIndex = game.random.nextInt(scenesLeft);
			if (lastIndex == randomIndex)
				randomIndex = game.random.nextInt(scenesLeft);
		}
		// lastIndex stores the position among enabled scenes; lastScene the index into scenes.
		lastIndex = randomIndex;
		
		// Locate the scene to show
		for (int i = 0; i < scenes.length; ++i) {
			if (scenes[i].loaded) {
				if (randomIndex == 0) {
					scenes[i].populate(resources, host, particleLayer);
					current = scenes[i];
					lastScene = i;
					break;
				}
				--randomIndex;
			}
		}
	}
	
	@Override
	public void prepare() {
		// Reset the pet
		pet.resetParts();
		
		// Clean particle layers
		if (particleLayer != null)
			particleLayer.children.clear();
		if (backLayer != null)
			backLayer.children.clear();
		
		// Clean up the current background
		if (current != null) current.releaseAssets(resources);
		// Cleared so the next invalidate populates a background afresh.
		current = null;
		
		// Collect garbage
		Runtime.getRuntime().gc();
	}
}
