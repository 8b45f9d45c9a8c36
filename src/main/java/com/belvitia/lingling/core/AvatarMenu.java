/*
 * Builds an avatar editor screen with a preview pet sprite, 21 color swatch buttons, arrows that
 * step through part groups and their values, and good/bad buttons. invalidate restores the preview
 * from the saved avatar state, applies unlocks and resets the selection to the pose level.
 * onButtonClick handles every button, telling swatches apart by a flag bit stored in their zOrder.
 * After each pose or value change the layout is refreshed and the padlock is shown while the
 * preview is not fully visible. The good button saves only a fully visible avatar; bad, back and
 * menu return to the title screen without saving.
 */
package com.belvitia.lingling.core;

import java.util.Arrays;

public class AvatarMenu extends RootNode implements ButtonListener {

	private GameEngine game;
	private ResourceManager assets;

	private PetSprite avatarPanel;

	private Button goodButton;
	private Button badButton;

	private Label modeLabel;

	private Button prevPartButton;
	private Button nextPartButton;
	private Button prevValueButton;
	private Button nextValueButton;

	private Sprite padlock;

	/**
	 * -1 means the pose level, where values step the pose and swatches tint everything; 0 and
	 * above is a group index passed to the avatarPanel group methods. The label reads
	 * partKeys[selectedPart + 1].
	 */
	private int selectedPart = -1;
	/**
	 * Sound ids stay -1 until the constructor loads them.
	 */
	private int sfxPop1 = -1;
	private int sfxClick = -1;
	private int sfxReject = -1;
	private int sfxPop2 = -1;
	private int sfxLeft = -1;
	private int sfxRight = -1;

	/**
	 * Indexed by selectedPart + 1, so entry 0 labels the pose level at selectedPart -1.
	 */
	public static final String[] partKeys = new String[] {
		"avatar_preset",
		"avatar_torso",
		"avatar_head",
		"avatar_eyes",
		"avatar_legs",
		"avatar_arms",
		"avatar_tail",
		"avatar_hat",
		"avatar_shirt",
		"avatar_pants",
		"avatar_glasses",
		"avatar_moustache"
	};

	/**
	 * ARGB colors, one per swatch; the swatch loop reads 3 * 7 entries, so the array must hold at
	 * least 21.
	 */
	public static final int[] colors = new int[] {
		0xFFA94B29, 0xFFCE6E31, 0xFF93AE51, 0xFF1C8200, 0xFF11899F,
		0xFF11409F, 0xFF7A0E6A, 0xFFDC5D6E, 0xFFF6821F, 0xFFFFE721,
		0xFF6F8928, 0xFF46CDBC, 0xFF0373F0, 0xFF684A7E, 0xFFFFA09E,
		0xFFC39D6E, 0xFFFFFFFF, 0xFF90FF53, 0xFFC8C8C8, 0xFF4978D4,
		0xFFD49DFF
	};


	public AvatarMenu(SceneHost host, GameEngine game, ResourceManager assets) {
		super(host);

		this.game = game;
		this.assets = assets;

		new Sprite(host, this, assets.getSprite("bg/main/bgconfig"), 400, 240);

		avatarPanel = new PetSprite(host, game, assets, game.animManager, this, 420, 455);

		new Sprite(host, this, assets.getSprite("menu/menu_item_half"), 420, 40).frame = 0xBBFFFFFF;

		goodButton = new Button(host, this, assets.getSprite("learn/good"), assets.getSprite("learn/good_down"), 680, 120);
		goodButton.listener = this;

		badButton = new Button(host, this, assets.getSprite("learn/bad"), assets.getSprite("learn/bad_down"), 680, 360);
		badButton.listener = this;

		// Swatches form 3 columns of 7, with column i / 7 and row i % 7; for i = 9, x = 64 * 1 +
		// 76 = 140 and y = 64 * 2 + 48 = 176.
		for (int i = 0; i < 3 * 7; i++) {
			final int color = colors[i];
			final Button b = new Button(host, this, assets.loadSprite("menu/color", false, true, false), assets.loadSprite("menu/color", false, true, false), 64 * (i / 7) + 140 - 64, 64 * (i % 7) + 240 - 192);
			b.normalFrame = color;
			// Masking with 0x80FFFFFF keeps the RGB and cuts alpha from 0xFF to 0x80, e.g.
			// 0xFFA94B29 becomes 0x80A94B29.
			b.pressedFrame = color & 0x80FFFFFF;
			b.listener = this;
			// The high bit marks the button as a swatch and the low bits carry its color index;
			// onButtonClick decodes the index with & 0xFF, so indices must stay below 256.
			b.zOrder = 0x80000000 | i;
		}

		{
			modeLabel = new Label(host, this, "mode", 420, 40, 120, 60);
			modeLabel.size = 36f;
			modeLabel.fontSize = 5;
			modeLabel.color = -1;
			modeLabel.shadowDy = 2;
			modeLabel.shadowDx = 2;
			modeLabel.setBorderWidth(this.host, 4);
		}

		prevPartButton = new Button(host, this, assets.getSprite("menu/btn_left1"), assets.getSprite("menu/btn_left1"), 300, 40);
		prevPartButton.pressedFrame = 0xFFFF0000;
		prevPartButton.listener = this;
		prevPartButton.animator = new ConditionalColor(prevPartButton, 1.5f, -1, -3355444, -3407872, -2139062144);

		nextPartButton = new Button(host, this, assets.getSprite("menu/btn_right1"), assets.getSprite("menu/btn_right1"), 540, 40);
		nextPartButton.pressedFrame = 0xFFFF0000;
		nextPartButton.listener = this;
		nextPartButton.animator = new ConditionalColor(nextPartButton, 1.5f, -1, -3355444, -3407872, -2139062144);

		prevValueButton = new Button(host, this, assets.getSprite("menu/btn_left2"), assets.getSprite("menu/btn_left2"), 280, 280);
		prevValueButton.pressedFrame = 0xFFFF0000;
		prevValueButton.listener = this;
		prevValueButton.animator = new ConditionalColor(prevValueButton, 1.5f, -1, -3355444, -3407872, -2139062144);

		nextValueButton = new Button(host, this, assets.getSprite("menu/btn_right2"), assets.getSprite("menu/btn_right2"), 560, 280);
		nextValueButton.pressedFrame = 0xFFFF0000;
		nextValueButton.listener = this;
		nextValueButton.animator = new ConditionalColor(nextValueButton, 1.5f, -1, -3355444, -3407872, -2139062144);

		padlock = new Sprite(host, this, assets.getSprite("extras/padlock"), 420, 240);
		// Hidden until invalidate or a value change finds the preview not fully visible.
		padlock.enabled = false;
		padlock.animator = new ColorFade(0.85f, 0.99f, 0.85f, -1, -1);

		sfxPop1 = assets.loadSound("sfx/pop1");
		sfxClick = assets.loadSound("sfx/click");
		sfxReject = assets.loadSound("sfx/reject");
		sfxPop2 = assets.loadSound("sfx/pop2");
		sfxLeft = assets.loadSound("sfx/left");
		sfxRight = assets.loadSound("sfx/right");
	}

	/**
	 * Falls back to "(unknown)" when the group index runs past the key table, e.g. selectedPart 11
	 * gives index 12.
	 */
	private void updateLabel() {
		final int index = selectedPart + 1;
		if (index < partKeys.length) {
			modeLabel.text = assets.translate(partKeys[index]);
		} else {
			modeLabel.text = "(unknown)";
		}
	}

	/**
	 * Part arrows hide at either end of partKeys; value arrows compare the current pose or group
	 * value with its count, e.g. pose 0 of 3 hides prev and shows next.
	 */
	private void updateArrows() {
		final int index = selectedPart + 1;
		prevPartButton.visible = index > 0;
		nextPartButton.visible = index < partKeys.length - 1;

		if (selectedPart == -1) {
			int p = avatarPanel.getPose();
			int n = avatarPanel.getPoseCount();
			prevValueButton.visible = p > 0;
			nextValueButton.visible = p < n - 1;
		} else {
			int p = avatarPanel.getGroupValue(selectedPart);
			int n = avatarPanel.getGroupValueCount(selectedPart);
			prevValueButton.visible = p > 0;
			nextValueButton.visible = p < n - 1;
		}
	}

	private void applyUnlocks() {
		if (avatarPanel != null && avatarPanel.enabled) {
			// The array holds one flag per preset; markUnlockedAvatars sets the unlocked entries
			// and each one enables its group.
			boolean[] unlockedPresets = new boolean[AnimPresets.presets.length];

			// presets
			Arrays.fill(unlockedPresets, false);
			// The achievement manager fills the array in place; the loop then enables the groups
			// of the flagged presets.
			game.achievementManager.markUnlockedAvatars(unlockedPresets);
			for (int i = 0; i < unlockedPresets.length; i++) {
				if (unlockedPresets[i]) {
					avatarPanel.enableGroupFlags(i);
				}
			}

			// items
			game.achievementManager.markUnlockedItems(
				avatarPanel.faceVisible,
				avatarPanel.clothVisible,
				avatarPanel.accessoryVisible,
				avatarPanel.extraVisible
			);
		}
	}

	/**
	 * Refreshes the layout after restoring state so the padlock check sees the restored parts.
	 * selectedPart is reset before updateLabel and updateArrows because both read it.
	 */
	@Override
	public void invalidate() {
		applyUnlocks();
		avatarPanel.setTouchEnabled(false);

		avatarPanel.restoreState(game.gameState.avatarState);
		avatarPanel.refreshLayout();
		padlock.enabled = !avatarPanel.isFullyVisible();

		selectedPart = -1;
		updateLabel();
		updateArrows();
	}


	/**
	 * Returns true for swatch presses and false for every other button.
	 */
	@Override
	public boolean onButtonClick(Button button) {
		if ((button.zOrder & 0x80000000) == 0x80000000) {
			// 21 colors
			final int index = button.zOrder & 0xFF;
			// At the pose level a swatch tints every part; otherwise it tints only the selected
			// group.
			if (selectedPart == -1) {
				avatarPanel.setAllTints(colors[index]);
			} else {
				avatarPanel.setGroupTint(selectedPart, colors[index]);
			}
			assets.playSound(sfxClick);
		} else {
			if (button == prevPartButton) {
				// Clamps at -1, the pose level.
				if (selectedPart > -1) {
					selectedPart--;
				}
				updateLabel();
				assets.playSound(sfxLeft);
			}
			if (button == nextPartButton) {
				// Clamps at getPartGroupCount() - 1, which is separate from partKeys.length;
				// updateLabel covers any gap.
				if (selectedPart < avatarPanel.getPartGroupCount() - 1) {
					selectedPart++;
				}
				updateLabel();
				assets.playSound(sfxRight);
			}
			if (button == prevValueButton) {
				// changed pose
				if (selectedPart == -1) {
					final int v = avatarPanel.getPose();
					if (v > 0) {
						avatarPanel.setPose(v - 1);
						avatarPanel.refreshLayout();
						padlock.enabled = !avatarPanel.isFullyVisible();
					}
				} else {
					final int v = avatarPanel.getGroupValue(selectedPart);
					if (v > 0) {
						avatarPanel.setPartGroupValue(selectedPart, v - 1);
						avatarPanel.refreshLayout();
						padlock.enabled = !avatarPanel.isFullyVisible();
					}
				}
				assets.playSound(sfxLeft);
			}
			if (button == nextValueButton) {
				// changed pose
				if (selectedPart == -1) {
					final int v = avatarPanel.getPose();
					final int n = avatarPanel.getPoseCount();
					if (v < n - 1) {
						// A negative pose jumps straight to 0 instead of stepping by one.
						if (v < 0) {
							avatarPanel.setPose(0);
						} else {
							avatarPanel.setPose(v + 1);
						}
						avatarPanel.refreshLayout();
						padlock.enabled = !avatarPanel.isFullyVisible();
					}
				} else {
					final int v = avatarPanel.getGroupValue(selectedPart);
					final int n = avatarPanel.getGroupValueCount(selectedPart);
					if (v < n - 1) {
						avatarPanel.setPartGroupValue(selectedPart, v + 1);
						avatarPanel.refreshLayout();
						padlock.enabled = !avatarPanel.isFullyVisible();
					}
				}
				assets.playSound(sfxRight);
			}

			// Runs for every non-swatch button, including good and bad.
			updateArrows();

			if (button == goodButton) {
				// An avatar that is not fully visible is rejected with a sound and the screen
				// stays open.
				if (avatarPanel.isFullyVisible()) {
					// The state is saved before the transition starts, so the title screen gets
					// the new avatar.
					game.gameState.avatarState = avatarPanel.saveState();
					host.transition(game.titleScreen, 0.5f, 0f, 4);
					assets.playSound(sfxPop2);
					game.achievementManager.onAvatarSaved();
				} else {
					assets.playSound(sfxReject);
				}
			}
			if (button == badButton) {
				host.transition(game.titleScreen, 0.5f, 0f, 4);
				assets.playSound(sfxPop1);
			}

			return false;
		}
		return true;
	}


	@Override
	public void prepare() {
		avatarPanel.resetParts();
	}

	@Override
	public boolean onBackPressed() {
		// Both onBackPressed and onMenuPressed go back to the title screen as a side effect and always return
		// true.
		host.transition(game.titleScreen, 0.5f, 0f, 4);
		assets.playSound(sfxPop1);
		return true;
	}

	@Override
	public boolean onMenuPressed() {
		host.transition(game.titleScreen, 0.5f, 0f, 4);
		assets.playSound(sfxPop1);
		return true;
	}
}
