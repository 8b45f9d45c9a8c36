package com.belvitia.lingling.core;

import java.util.Arrays;

/**
 * Scrollable list with one row per achievement; each row is a button sprite carrying a shield, an
 * icon, a title, four text lines and a touch area.
 */
public class AchievementsScene extends RootNode implements ButtonListener {
	private int pop1SoundId = -1;
	private int pop3SoundId = -1;
	
	private GameEngine game; // Core engine
	private ResourceManager resources; // Resource manager
	private PlayerProfile profile; // Saved progress
	
	// Widgets
	protected DialogHelper viewHelper; // View helper
	private Sprite[] pageButtons; // Page button sprites
	private Sprite[] shieldSprites; // Shield sprites
	private Sprite[] iconSprites; // Icon sprites
	private Label[] titleLabels; // Title labels
	private Label[] line1Labels; // First text line
	private Label[] line2Labels; // Second text line
	private Label[] line3Labels; // Third text line
	private Label[] line4Labels; // Fourth text line
	/**
	 * One flag per row; when true an in-progress row lists rewards already earned instead of the
	 * next level.
	 */
	private boolean[] expanded; // State
	private Button[] touchAreas; // Touch areas
	private Sprite background; // Background
	private ScrollArea scroller; // Scroller

	/** Creates the scene. 
	 * @param _host The scene host.
	 * @param _game The game instance.
	 * @param _resources The resource manager.
	 * @param _profile Profile. */
	public AchievementsScene(SceneHost _host, GameEngine _game,
			ResourceManager _resources, PlayerProfile _profile) {
		super(_host);
		
		this.game = _game;
		this.resources = _resources;
		this.profile = _profile;
		
		this.viewHelper = new DialogHelper(_game);

		// Every per-row array is sized from this list, so row index i always matches
		// achievements[i].
		FrameSequence[] achievs = _game.achievementManager.achievements;
		pageButtons = new Sprite[achievs.length];
		shieldSprites = new Sprite[achievs.length];
		iconSprites = new Sprite[achievs.length];
		titleLabels = new Label[achievs.length];
		line1Labels = new Label[achievs.length];
		line2Labels = new Label[achievs.length];
		line3Labels = new Label[achievs.length];
		line4Labels = new Label[achievs.length];
		expanded = new boolean[achievs.length];
		Arrays.fill(expanded, false);
		touchAreas = new Button[achievs.length];
		
		// Create background
		background = new Sprite(_host, this,
				resources.getSprite("bg/main/bgconfig"), 400, 240);
		
		// Create the scroll view
		scroller = new ScrollArea(_host, this,
				400, 240, 800, 480, 200 * achievs.length);
		
		// Rows are 200 apart and centred on the scroll content; with 3 achievements the first row
		// sits at -300 + 98 = -202.
		int posY = - (200 * achievs.length) / 2 + 98;
		for (int i = 0; i < achievs.length; ++i) {
			initRow(achievs[i], i, posY);
			posY += 200;
		}
		
		// Top and bottom page border glow
		Sprite topGlow = new Sprite(_host, this,
				resources.getSprite("menu/page_glow"), 400, 0);
		topGlow.animator = new PulseColorEffect(1.25f,
				0xddddddff, 0x80ddddff,
				_host.toPixelSize(60), this.scroller);
		
		topGlow = new Sprite(_host, this,
				resources.getSprite("menu/page_glow"), 400, 480);
		topGlow.animator = new PulseColorEffect(1.25f,
				0xddddddff, 0x80ddddff,
				-_host.toPixelSize(60), this.scroller);
		
		// Get sound IDs
		this.pop1SoundId = resources.loadSound("sfx/pop1");
		this.pop3SoundId = resources.loadSound("sfx/pop3");
	}
	
	/** Gets the condition description for an achievement level.
	 * @param levelSeq The achievement level.
	 * @param level Level index. */
	private String getNextLevelText(FrameSequence levelSeq, int level) {
		// Condition keys are one-based: level 0 looks up "<name>.cnd.1", falling back to the
		// shared "<name>.cnd" key.
		String id = levelSeq.name + ".cnd." + String.valueOf(level + 1);
		String result = resources.translate(id);
		// Reference comparison: this relies on translate returning the very same key object when
		// no translation exists.
		if (result == id)
			result = resources.translate(levelSeq.name + ".cnd");
		// frameStartTimes holds the target count for each level here, substituted into the text.
		result = result.replace("$count$", String.valueOf(levelSeq.frameStartTimes[level]));
		return result;
	}
	
	/** Gets the description for the rewards for an achievement level.
	 * @param levelSeq The achievement level.
	 * @param level Level index.
	 * @param achieved Whether the level is completed. */
	private String getRewardText(FrameSequence levelSeq, int level, boolean achieved) {
		String result = "";
		
		// Get the level reward
		if (level < 0) level = 0;
		// Clamps the level into the reward table, so asking past the last level shows the last
		// reward.
		if (level >= levelSeq.frameLeft.length) level = levelSeq.frameLeft.length - 1;
		int type = levelSeq.frameLeft[level];
		int code = levelSeq.frameTop[level];
		
		// Earned rewards use "reward_" keys, upcoming ones "award_" keys.
		String levelType = achieved ? "reward_" : "award_";
		// Reward types 1 to 4 have texts; any other type gives an empty string.
		if (type == 1) {
			result = resources.translate(levelType + "add_factor");
			result = result.replace("$count$", String.valueOf(code));
		} else if (type == 2) {
			result = resources.translate(levelType + "new_avatar");
		} else if (type == 3) {
			result = resources.translate(levelType + "new_garment"); // Clothes!
		} else if (type == 4) {
			result = resources.translate(levelType + "new_background"); // Bkgnds.
		}
		
		return result;
	}
	
	/** Initializes a row in the list.
	 * @param levelSeq The achievement level.
	 * @param index Index in the list.
	 * @param posY Vertical position. */
	private void initRow(FrameSequence levelSeq, int index, int posY) {
		// Create the button background
		pageButtons[index] = new Sprite(this.host, this.scroller.content,
				resources.getSprite("menu/menu_item_fat"), 0, posY);
		pageButtons[index].frame = 0xbbffffff;
		
		// Create the shield and icon on the button
		shieldSprites[index] = new Sprite(this.host, pageButtons[index],
				resources.getSprite("achiev/shield_0"), -224, 0);
		iconSprites[index] = new Sprite(this.host, shieldSprites[index],
				resources.getSprite("achiev/test.level"), 4, 0);
		// The placeholder icon is cleared at once; the real icon is set per achievement in
		// updateRow.
		iconSprites[index].setImage(this.host, null);
		
		// Create the area to touch
		touchAreas[index] = new Button(this.host, pageButtons[index],
				88, 20, 432, 120, 0, 0);
		// The high bit marks this button as a row toggle and the low bits carry the row index;
		// onButtonClick reads both.
		touchAreas[index].zOrder = 0x20000000 | index;
		touchAreas[index].listener = this;
		
		// Create the labels on the button
		titleLabels[index] = new Label(this.host, pageButtons[index],
				"", 88, -72, 432, 36, 0xffffffff, 32.0f, true, 6, 0, 2);
		titleLabels[index].setBorderWidth(this.host, 2);
		line1Labels[index] = new Label(this.host, pageButtons[index],
				"", 88, -31, 432, 36, 0xffffffff, 24.0f, true, 0, 0, 2);
		line2Labels[index] = new Label(this.host, pageButtons[index],
				"", 88, -1, 432, 36, 0xffffffff, 24.0f, true, 0, 0, 2);
		line3Labels[index] = new Label(this.host, pageButtons[index],
				"", 88, 29, 432, 36, 0xffffffff, 24.0f, true, 0, 0, 2);
		line4Labels[index] = new Label(this.host, pageButtons[index],
				"", 88, 59, 432, 36, 0xffffffff, 24.0f, true, 0, 0, 2);
	}
	
	/** Updates a row.
	 * @param levelSeq The achievement level.
	 * @param index Row index. */
	private void updateRow(FrameSequence levelSeq, int index) {
		// Set shield and icon
		iconSprites[index].setImage(this.host, resources.getSprite("achiev/" + levelSeq.name));
		
		// currentFrame is the number of levels reached: 0 is none, frameCount means all are done.
		if (levelSeq.currentFrame == 0) { // Not started
			titleLabels[index].text = resources.translate(levelSeq.name + ".1");
			line1Labels[index].text = resources.translate("award_next_level");
			line2Labels[index].text = getNextLevelText(levelSeq, 0);
			
			// frameRequirements is optional; a zero or missing entry hides the minimum-words line.
			if (levelSeq.frameRequirements != null && levelSeq.frameRequirements[0] > 0) {
				line3Labels[index].text = resources.translate("award_min_words")
						.replace("$count$", String.valueOf(levelSeq.frameRequirements[0]));
			} else line3Labels[index].text = "";
			line4Labels[index].text = getRewardText(levelSeq, 0, false);
			
			// Set shield, icon and text
			shieldSprites[index].image = resources.getSprite("achiev/shield_0");
			shieldSprites[index].frame = 0xff909090;
			iconSprites[index].frame = 0x60000000;
			// Rows not yet started cannot be expanded.
			touchAreas[index].enabled = false;
			touchAreas[index].visible = false;
			
			// Hide rewards
			expanded[index] = false;
			
			// Set color of text
			titleLabels[index].color = 0xff909090;
			line1Labels[index].color = 0xff909090;
			line2Labels[index].color = 0xff909090;
			line3Labels[index].color = 0xff909090;
			line4Labels[index].color = 0xff909090;
		} else if (levelSeq.currentFrame < levelSeq.frameCount) { // In progress
			titleLabels[index].text = resources.translate(
					levelSeq.name + "." + String.valueOf(levelSeq.currentFrame));
			// At most four earned rewards fit, one per text line.
			if (expanded[index]) {
				if (levelSeq.currentFrame > 0) line1Labels[index].text = getRewardText(levelSeq, 0, true);
				else line1Labels[index].text = "";
				if (levelSeq.currentFrame > 1) line2Labels[index].text = getRewardText(levelSeq, 1, true);
				else line2Labels[index].text = "";
				if (levelSeq.currentFrame > 2) line3Labels[index].text = getRewardText(levelSeq, 2, true);
				else line3Labels[index].text = "";
				if (levelSeq.currentFrame > 3) line4Labels[index].text = getRewardText(levelSeq, 3, true);
				else line4Labels[index].text = "";
			} else {
				line1Labels[index].text = resources.translate("award_next_level")
						+ " " + resources.translate(
							levelSeq.name + "." + String.valueOf(levelSeq.currentFrame + 1));
				line2Labels[index].text = getNextLevelText(levelSeq, levelSeq.currentFrame);
				if (levelSeq.frameRequirements != null && levelSeq.frameRequirements[levelSeq.currentFrame] > 0) {
					line3Labels[index].text = resources.translate("award_min_words")
							.replace("$count$", String.valueOf(levelSeq.frameRequirements[levelSeq.currentFrame]));
				} else line3Labels[index].text = "";
				line4Labels[index].text = getRewardText(levelSeq, levelSeq.currentFrame, false);
			}
			
			// Set shield, icon and text
			shieldSprites[index].image = resources.getSprite(
					"achiev/shield_" + String.valueOf(4 - (levelSeq.frameCount - levelSeq.currentFrame)));
			shieldSprites[index].frame = 0xffffffff;
			iconSprites[index].frame = 0xffffffff;
			touchAreas[index].enabled = true;
			touchAreas[index].visible = true;
			
			int levelColor = 0xfff4b801;
			// Same shield number as above, used to pick the text colour for tiers 1 and 2; others
			// keep the default.
			int levelShield = 4 - (levelSeq.frameCount - levelSeq.currentFrame);
			if (levelShield == 2) levelColor = 0xffeeeeee;
			if (levelShield == 1) levelColor = 0xffbc6033;
			
			// Set color of text
			titleLabels[index].color = levelColor;
			line1Labels[index].color = levelColor;
			line2Labels[index].color = levelColor;
			line3Labels[index].color = levelColor;
			line4Labels[index].color = levelColor;
		} else { // Completed
			titleLabels[index].text = resources.translate(
					levelSeq.name + "." + String.valueOf(levelSeq.currentFrame));
			if (levelSeq.currentFrame > 0) line1Labels[index].text = getRewardText(levelSeq, 0, true);
			else line1Labels[index].text = "";
			if (levelSeq.currentFrame > 1) line2Labels[index].text = getRewardText(levelSeq, 1, true);
			else line2Labels[index].text = "";
			if (levelSeq.currentFrame > 2) line3Labels[index].text = getRewardText(levelSeq, 2, true);
			else line3Labels[index].text = "";
			if (levelSeq.currentFrame > 3) line4Labels[index].text = getRewardText(levelSeq, 3, true);
			else line4Labels[index].text = "";
			
			// Set shield, icon and text
			shieldSprites[index].image = resources.getSprite(
					"achiev/shield_" + String.valueOf(4 - (levelSeq.frameCount - levelSeq.currentFrame)));
			shieldSprites[index].frame = 0xffffffff;
			iconSprites[index].frame = 0xffffffff;
			// Completed rows always show their rewards, so there is nothing to toggle.
			touchAreas[index].enabled = false;
			touchAreas[index].visible = false;
			titleLabels[index].color = 0xff8abcff;
			line1Labels[index].color = 0xff8abcff;
			line2Labels[index].color = 0xff8abcff;
			line3Labels[index].color = 0xff8abcff;
			line4Labels[index].color = 0xff8abcff;
		}
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
		
		// Set background image (theme)
		if (game.gameState.graphicQuality == -2)
			background.setImage(this.host,
				resources.loadSprite("bg/main/bgnone", false, false, true));
		else
			background.setImage(this.host,
				resources.loadSprite("bg/main/bgconfig", false, false, true));
		
		// Refresh the achievement data
		game.achievementManager.unused();
		// Achievement progress is recomputed before the rows are redrawn so they show current
		// data.
		game.achievementManager.onPacksBought(profile.countEnabledPacks() - 3);
		
		// Update all the rows
		FrameSequence[] achievs = game.achievementManager.achievements;
		for (int i = 0; i < achievs.length; ++i) updateRow(achievs[i], i);
	}
	
	@Override
	public boolean onButtonClick(Button button) {
		resources.playSound(pop3SoundId);

		// Find the row of the button
		int index = button.zOrder & 0xff;
		if (index >= pageButtons.length) return false;

		// Buttons without the row flag are accepted but do nothing.
		if ((button.zOrder & 0x20000000) != 0) {
			// Expand the page
			FrameSequence[] achievs = game.achievementManager.achievements;
			expanded[index] = expanded[index] ? false : true;
			updateRow(achievs[index], index);
		} else {
			// Other buttons need no action
		}
		
		return true;
	}
	
	@Override
	public void prepare() {
		super.prepare();
		
		// Recycle assets
		Texture shield0Sprite = resources.getSprite("achiev/shield_0");
		FrameSequence[] achievs = game.achievementManager.achievements;
		for (int i = 0; i < achievs.length; ++i) {
			shieldSprites[i].setImage(this.host, shield0Sprite);
			iconSprites[i].setImage(this.host, null);
			resources.removeSprite("achiev/" + achievs[i].name);
		}
		resources.removeSprite("achiev/shield_1");
		resources.removeSprite("achiev/shield_2");
		resources.removeSprite("achiev/shield_3");
		resources.removeSprite("achiev/shield_4");
	}

	@Override
	public boolean onBackPressed() {
		// Both back paths go to the options screen with the same sound and report the event
		// handled.
		this.host.transition(game.optionsScreen, 0.5f, 0.0f, 2);
		resources.playSound(pop1SoundId);
		return true;
	}
	
	@Override
	public boolean onMenuPressed() {
		this.host.transition(game.optionsScreen, 0.5f, 0.0f, 2);
		resources.playSound(pop1SoundId);
		return true;
	}
}
