/*
 * Builds the packs tutorial: the constructor creates its ten step states and lists them in steps,
 * then fills two scroll areas with sample rows. mainPanel, under root, repeats the settings menu
 * rows with two slider panels; learnPanel, under overlayLayer, lists packs with fixed counts and
 * learn or buy buttons. The step states switch the root, overlay and tutorial layers and set these
 * panels' offsets, so the panels and buttons stay package-visible for them. Rows are laid out
 * top-down from near the content's top edge in 84-unit steps, with 58 more around the taller
 * panels.
 */
package com.belvitia.lingling.core;

public class SettingsScreen extends TutorialScreen {
	/**
	 * Each step object is built once in the constructor and also held in steps, in numbered order.
	 */
	private GameState packsStep1, packsStep2, packsStep3, packsStep4, packsStep5;
	private GameState packsStep6, packsStep7, packsStep8, packsStep9, packsStep10;

	ScrollArea mainPanel, learnPanel;
	/**
	 * Both sit at (223,0) in the first pack row; steps 3 and 4 show start and hide pause.
	 */
	Sprite learnStartButton, learnPauseButton;

	public SettingsScreen(SceneHost host, GameEngine game, ResourceManager resources) {
		super(host, game, resources, game.learnScreen);

		packsStep1 = new PacksTutorialStep1(this);
		packsStep2 = new PacksTutorialStep2(this);
		packsStep3 = new PacksTutorialStep3(this);
		packsStep4 = new PacksTutorialStep4(this);
		packsStep5 = new TutorialPacks5Step(this);
		packsStep6 = new TutorialPacks6Step(this);
		packsStep7 = new TutorialPacks7Step(this);
		packsStep8 = new TutorialPacks8Step(this);
		packsStep9 = new TutorialPacks9Step(this);
		packsStep10 = new PacksTutorialStep10(this);

		steps = new GameState[] { packsStep1, packsStep2, packsStep3, packsStep4, packsStep5, packsStep6, packsStep7,
				packsStep8, packsStep9, packsStep10 };
		title = resources.translate("tutorial_packs_title");

		buildMenu(3);

		// Content is 1240 tall, so yPos starts at -620 + 40 = -580 and the eight plain rows land
		// at -580 through 8 in 84 steps.
		mainPanel = new ScrollArea(host, this.root, 400, 240, 800, 480, 1240);
		mainPanel.visible = false;
		int yPos = -1240 / 2 + 40;

		createMenuRow(yPos, resources.translate("sel_lang"), resources, false);

		yPos += 84;
		createMenuRow(yPos, resources.translate("lang_pack_select"), resources, false);

		yPos += 84;
		createMenuRow(yPos, resources.translate("tutorial_menu_title"), resources, false);

		yPos += 84;
		createMenuRow(yPos, resources.translate("menu_achievements"), resources, false);

		yPos += 84;
		createMenuRow(yPos, resources.translate("menu_score"), resources, false);

		yPos += 84;
		createMenuRow(yPos, resources.translate("menu_browse_backgrounds"), resources, false);

		yPos += 84;
		createMenuRow(yPos, resources.translate("load_profile_disk"), resources, false);

		yPos += 84;
		createMenuRow(yPos, resources.translate("save_profile_disk"), resources, false);

		// A fat row needs 58 extra, so the graphic-quality panel sits at 150.
		yPos += 84 + 58;
		Sprite check = new Sprite(host, mainPanel.content, resources.getSprite("menu/menu_item_fat"), 0, yPos);
		check.frame = 0xBBFFFFFF;

		// This yPos (292) is for the notifications row below; the label and slider are placed
		// relative to the panel at -46 and +38.
		yPos += 84 + 58;
		Label item = new Label(host, check, resources.translate("graphic_quality"), 0, -46, 592, 80);
		item.shadowDx = 2;
		item.shadowDy = 2;
		item.color = 0xFFFFFFFF;
		item.fontSize = 5;
		item.shadowed = true;
		item.setBorderWidth(host, 4);

		SliderThumb slider =
				new SliderThumb(host, check, resources.getSprite("menu/slider_empty"), resources.getSprite("menu/slider_full"),
						resources.getSprite("menu/slider_grip"), 0, 38);
		slider.max = 5;
		// Sliders are created hidden.
		slider.visible = false;

		// The row is returned so the tick can be attached to it.
		createCheckmark(createMenuRow(yPos, resources.translate("use_notifications"), resources, true), resources);

		yPos += 84 + 58;
		check = new Sprite(host, mainPanel.content, resources.getSprite("menu/menu_item_fat"), 0, yPos);
		check.frame = 0xBBFFFFFF;

		item = new Label(host, check, resources.translate("set_volume"), 0, -46, 592, 80);
		item.shadowDx = 2;
		item.shadowDy = 2;
		item.color = 0xFFFFFFFF;
		item.fontSize = 5;
		item.shadowed = true;
		item.setBorderWidth(host, 4);

		slider =
				new SliderThumb(host, check, resources.getSprite("menu/slider_empty"), resources.getSprite("menu/slider_full"),
						resources.getSprite("menu/slider_grip"), 0, 38);
		slider.max = 10;
		slider.visible = false;

		// The about row ends the list at 576.
		yPos += 84 + 58;
		createMenuRow(yPos, resources.translate("menu_about"), resources, false);

		yPos += 84;
		new Sprite(host, overlayLayer, resources.getSprite("bg/main/bgconfig"), 400, 240);

		// Content is 2604 tall, so yPos starts at -1302 + 98 = -1204 for the learn-words panel.
		learnPanel = new ScrollArea(host, overlayLayer, 400, 240, 800, 480, 2604);
		learnPanel.visible = false;
		yPos = -2604 / 2 + 98;

		check = new Sprite(host, learnPanel.content, resources.getSprite("menu/menu_item_fat"), 0, yPos);
		check.frame = 0xBBFFFFFF;

		// Set to -1062 for the reschedule row; the panel's label and slider are placed relative to
		// the panel itself.
		yPos += 84 + 58;
		item = new Label(host, check, resources.translate("learn_words_count"), 0, -46, 592, 80);
		item.shadowDx = 2;
		item.shadowDy = 2;
		item.color = 0xFFFFFFFF;
		item.fontSize = 5;
		item.shadowed = true;
		item.setBorderWidth(host, 4);

		slider =
				new SliderThumb(host, check, resources.getSprite("menu/slider_empty"), resources.getSprite("menu/slider_full"),
						resources.getSprite("menu/slider_grip"), 0, 38);
		slider.visible = false;

		// addMenuRow is used here because createMenuRow only adds to mainPanel.
		addMenuRow(resources.translate("reschedule_repeats"), learnPanel.content, yPos, false);

		// Pack rows follow at -978, -894, -810 and -726.
		yPos += 84;
		Sprite packRow = new Sprite(host, learnPanel.content, resources.getSprite("menu/menu_item"), 0, yPos);
		packRow.frame = 0xBBFFFFFF;

		item = new Label(host, packRow, resources.translate("pack_101"), -97, 0, 414, 64, 0xFFFFFFFF, 32.0f, true, 5, 0, 0);
		item.setBorderWidth(host, 4);

		// Fixed sample progress text.
		item = new Label(host, packRow, "125 / 250", -97, 0, 414, 64, 0xFFCCCCCC, 24.0f, false, 5, 1, 1);
		learnStartButton = new Sprite(host, packRow, resources.getSprite("menu/btn_learn_start"), 223, 0);
		item = new Label(host, learnStartButton, resources.translate("pack_learn"), 0, 0, 190, 72, 0xFF000000, 20.0f, false, 1, 2, 1);

		// The pause button overlaps the start button, and its label is drawn at low alpha (0x60).
		learnPauseButton = new Sprite(host, packRow, resources.getSprite("menu/btn_learn_pause"), 223, 0);
		item = new Label(host, learnPauseButton, resources.translate("pack_learn"), 0, 0, 190, 72, 0x60000000, 20.0f, false, 1, 2, 1);

		yPos += 84;
		packRow = new Sprite(host, learnPanel.content, resources.getSprite("menu/menu_item"), 0, yPos);
		packRow.frame = 0xBBFFFFFF;

		item = new Label(host, packRow, resources.translate("pack_102"), -97, 0, 414, 64, 0xFFFFFFFF, 32.0f, true, 5, 0, 0);
		item.setBorderWidth(host, 4);

		item = new Label(host, packRow, "750", -97, 0, 414, 64, 0xFFCCCCCC, 24.0f, false, 5, 1, 1);
		Sprite button = new Sprite(host, packRow, resources.getSprite("menu/btn_learn"), 223, 0);
		item = new Label(host, button, resources.translate("pack_learn"), 0, 0, 190, 72, 0xFF000000, 20.0f, false, 1, 2, 1);

		yPos += 84;
		packRow = new Sprite(host, learnPanel.content, resources.getSprite("menu/menu_item"), 0, yPos);
		packRow.frame = 0xBBFFFFFF;

		item = new Label(host, packRow, resources.translate("pack_103"), -97, 0, 414, 64, 0xFFFFFFFF, 32.0f, true, 5, 0, 0);
		item.setBorderWidth(host, 4);

		// The two buy rows dim their count to 0x70 alpha and swap the learn button for buy_now.
		item = new Label(host, packRow, "750", -97, 0, 414, 64, 0x70CCCCCC, 24.0f, false, 5, 1, 1);
		button = new Sprite(host, packRow, resources.getSprite("menu/btn_buynow"), 223, 0);
		item = new Label(host, button, resources.translate("buy_now"), 0, 0, 190, 72, 0xFF000000, 20.0f, false, 1, 2, 1);

		yPos += 84;

		packRow = new Sprite(host, learnPanel.content, resources.getSprite("menu/menu_item"), 0, yPos);
		packRow.frame = 0xBBFFFFFF;

		item = new Label(host, packRow, resources.translate("pack_104"), -97, 0, 414, 64, 0xFFFFFFFF, 32.0f, true, 5, 0, 0);
		item.setBorderWidth(host, 4);

		item = new Label(host, packRow, "750", -97, 0, 414, 64, 0x70CCCCCC, 24.0f, false, 5, 1, 1);
		button = new Sprite(host, packRow, resources.getSprite("menu/btn_buynow"), 223, 0);
		item = new Label(host, button, resources.translate("buy_now"), 0, 0, 190, 72, 0xFF000000, 20.0f, false, 1, 2, 1);

		yPos += 84;
	}

	/**
	 * Adds a row to mainPanel.content only; isChild shifts the caption 35 left and narrows it from
	 * 592 to 522, leaving the x 273 slot for an icon. Returns the row so a tick can be attached.
	 */
	private Sprite createMenuRow(int yPos, String text, ResourceManager assets, boolean isChild) {
		Sprite item = new Sprite(host, mainPanel.content, assets.getSprite("menu/menu_item"), 0, yPos);
		item.frame = 0xBBFFFFFF;
		Label caption = new Label(host, item, text, (isChild) ? -35 : 0, 0, (isChild) ? 522 : 592, 80);
		caption.fontSize = 5;
		caption.shadowed = true;
		caption.shadowDx = 2;
		caption.shadowDy = 2;
		caption.color = 0xFFFFFFFF;
		caption.setBorderWidth(host, 4);

		return item;
	}

	/**
	 * Attaches a green-tinted tick at x 273 of the given row and returns it.
	 */
	private Sprite createCheckmark(Sprite item, ResourceManager resources) {
		Sprite marker = new Sprite(host, item, resources.getSprite("menu/menu_tick"), 273, 0);
		marker.frame = 0xDD40FF00;

		return marker;
	}

	/**
	 * Like createMenuRow but with an explicit parent and the resources field, using Label's full
	 * constructor; isChild also adds the sl_icon at x 273.
	 */
	private void addMenuRow(String text, SceneNode parent, int yPos, boolean isChild) {
		Sprite item = new Sprite(host, parent, resources.getSprite("menu/menu_item"), 0, yPos);
		item.frame = 0xBBFFFFFF;
		Label caption = new Label(host, item, text, (isChild) ? -35 : 0, 0, (isChild) ? 522 : 592, 80, 0xFFFFFFFF, 32.0f,
				true, 5, 2, 2);
		caption.setBorderWidth(host, 4);

		if (isChild) {
			new Sprite(host, item, resources.getSprite("menu/sl_icon"), 273, 0);
		}
	}

}
