/*
 * Store page for the language packs: a select method fills the shared buy button's labels for the
 * bundle or a single pack and sets packIndex, and the buy button turns that index plus the
 * configured language code into a purchase request. Buying pushes the title scene and backing out
 * transitions to it, so the store is left either way.
 */
package com.belvitia.lingling.core;

public class PackStoreScreen extends MenuScene implements ButtonListener {

	public Button buyButton;
	public Button noThanksButton;
	public Label buyLabel;
	public WrappedText descriptionText;
	public Label wordsLabel;

	/**
	 * -1 until a select method runs; -1 and 0 both lead to the bundle SKU.
	 */
	public int packIndex = -1;
	private int popSound = -1, purchaseSound = -1;
	
	public PackStoreScreen(SceneHost host, GameEngine game, ResourceManager assets, PlayerProfile profile) {
		super(host, game, assets, profile);

		popSound = assets.loadSound("sfx/pop1");
		purchaseSound = assets.loadSound("sfx/pop3");

		Sprite bonus = new Sprite(host, this, assets.getSprite("text/bonus"), 400, 90);
		bonus.frame = 0xffff8000;
		// The bonus banner starts on the fade's first colour, so its first frame matches the
		// animation.
		bonus.animator = new ColorFade(2.5f, 0.75f, 0.99f, 0xffff8000, 0xffffcc00);

		buyButton = new Button(host, this, assets.getSprite("menu/menu_item_fat"), assets.getSprite("menu/menu_item_fat"), 400, 270);
		buyButton.listener = this;
		buyButton.normalFrame = 0xbbffffff;
		buyButton.pressedFrame = 0xffffffff;
		buyButton.disabledFrame = 0x80808080;
		noThanksButton = new Button(host, this, assets.getSprite("menu/menu_item"), assets.getSprite("menu/menu_item_hot"), 400, 420);
		noThanksButton.configureLabels(assets.translate("nothanks_button"), 0, 0, 592, 80, 36, 5, 2, 2, 0xffffcccc, 0xff000000, 0x80808080);
		noThanksButton.normalFrame = 0xbbffffff;
		noThanksButton.pressedFrame = 0xbbffffff;
		noThanksButton.listener = this;
		
		Sprite shopping = new Sprite(host, buyButton, assets.getSprite("menu/btn_download"), 0, 50);
		Label buyLbl = new Label(host, shopping, assets.translate("lang_pack_download"), 0, 0, 190, 72);
		buyLbl.color = 0xff000000;
		buyLbl.shadowDx = 2; buyLbl.shadowDy = 1;
		buyLbl.size = 20;
		buyLbl.fontSize = 1;
		
		// buyLabel, descriptionText and wordsLabel hold starting text until a select method fills
		// them in.
		buyLabel = new Label(host, buyButton, "buy XX packs", 0, -70, 600, 40, 0xffccffcc, 40, true, 5, 2, 2);
		descriptionText = new WrappedText(host, buyButton, 0, -20, 600, 100);
		descriptionText.fontId = 5;
		descriptionText.offsetX = 2;
		descriptionText.offsetY = 2;
		descriptionText.textSize = 30.0f;
		descriptionText.color = 0xffccffcc;
		descriptionText.setText("very very very very very very very long text here!");
		wordsLabel = new Label(host, buyButton, "XXXX Words", -180, 70, 180, 40, 0xffffffcc, 24, true, 1, 0, 2);
	}

	@Override
	public void invalidate() {
		super.invalidate();

		if (pet != null && pet.enabled) {
			pet.startNamedClip(1, "misc26", true, false);
		}
	}
	
	@Override
	public boolean onButtonClick(Button button) {
		if (button == noThanksButton) {
			onBackPressed();
			return true;
		}
		if (button == buyButton) {
			resources.playSound(purchaseSound);

			// The title scene is pushed before the billing check, so the store is left even when
			// billing is unavailable and only a message is shown.
			host.pushScene(game.titleScreen);
			if (!game.activity.iabReady) {
				game.activity.showMessage("In-app billing not supported!\nPlease update Google Play services.");
				return true;
			}
			
			// store SKU of the selected pack; the full bundle unless a single pack is selected
			String sku = "dlc.pack.all3";
			if (packIndex == 1) sku = "dlc.pack.basic.all";
			if (packIndex == 2) sku = "dlc.pack.advanced.all";
			if (packIndex == 3) sku = "dlc.pack.expert.all";
			
			// Appends a dot and the configured language code, so each language asks for its own
			// SKU.
			String trimmed = sku + "." + game.activity.getGameConfig().getLanguageCode();
			game.activity.purchase(trimmed);
			
			return true;
		}
		
		return false;
	}

	@Override
	public boolean onBackPressed() {
		// Leaving the store goes back to the title scene; noThanksButton routes here too.
		host.transition(game.titleScreen, 0.5f, 0.0f, 4);
		resources.playSound(popSound);
		return true;
	}
	
	/**
	 * Each select method sets packIndex for the buy button and fills the $count$ token of the
	 * shared translated line. The bundle's figures are three single packs' worth: 3 * 9 = 27 and 3
	 * * 6500 = 19500 words.
	 */
	public void selectBundle() {
		packIndex = 0;
		buyLabel.text = resources.translate("learn.packs.cnd").replace("$count$", "27");
		descriptionText.setText(resources.translate("pack_004"));
		wordsLabel.text = String.valueOf(19500) + " " + resources.translate("count_words");
	}
	
	public void selectBasicPack() {
		packIndex = 1;
		buyLabel.text = resources.translate("learn.packs.cnd").replace("$count$", "9");
		descriptionText.setText(resources.translate("pack_001"));
		wordsLabel.text = String.valueOf(6500) + " " + resources.translate("count_words");
	}

	public void selectAdvancedPack() {
		packIndex = 2;
		buyLabel.text = resources.translate("learn.packs.cnd").replace("$count$", "9");
		descriptionText.setText(resources.translate("pack_002"));
		wordsLabel.text = String.valueOf(6500) + " " + resources.translate("count_words");		
	}

	public void selectExpertPack() {
		packIndex = 3;
		buyLabel.text = resources.translate("learn.packs.cnd").replace("$count$", "9");
		descriptionText.setText(resources.translate("pack_003"));
		wordsLabel.text = String.valueOf(6500) + " " + resources.translate("count_words");		
	}
	
}
