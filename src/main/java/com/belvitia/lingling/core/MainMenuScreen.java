/*
 * Runs a self-scrolling credits and info screen. invalidate rebuilds every child: a background, a
 * version label pinned bottom-left, and a ScrollArea whose content stacks title art, link buttons,
 * translated texts, pictures and two store buttons from y -1260 to 1470. update waits 0.5 s after
 * setup or the last touch, then scrolls by -60 design units per second, and after 180 s on the
 * screen pushes the photo popup. Clicks open a web page or store listing, Back and Menu both go to
 * options, and prepare drops the children and several sprites.
 */
package com.belvitia.lingling.core;

public class MainMenuScreen extends RootNode implements ButtonListener {

	// Main scroll area.
	private ScrollArea scroller; 
	
	// Website button.
	private Button websiteButton; 
	
	// Facebook button.
	private Button facebookButton; 
	
	// Language buttons.
	private Button primaryLanguageButton, secondaryLanguageButton; 
	
	// Scroll delay.
	private float scrollDelay = 0.5f; // Delay before scrolling.
	/**
	 * Sub-pixel part of the last scroll step, carried into the next frame so rounding per frame
	 * still adds up to the full rate.
	 */
	private float scrollRemainder = 0.0f; // Scroll remainder.
	
	// Sound id for pop.
	private int popSoundId = -1;
	
	// Time since the screen was set up.
	private float elapsedTime = 0.0f;

	private ResourceManager assets;
	private GameEngine engine;
	
	public MainMenuScreen(SceneHost host, GameEngine engine, ResourceManager assets) {
		super(host);
		this.assets = assets;
		this.engine = engine;
		// Loaded once here rather than in invalidate, so rebuilding the screen does not load the
		// pop sound again.
		popSoundId = assets.loadSound("sfx/pop1");
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
		
		// Reset so the 180 s popup timer counts from the latest rebuild.
		elapsedTime = 0.0f;
		// Graphic quality -2 loads a dedicated sprite; any other value reuses the already-loaded
		// config background.
		if (engine.gameState.graphicQuality == -2) {
			Sprite sprite;
			sprite = new Sprite(host, this, assets.loadSprite("bg/main/bgnone", false, false, true), 400, 240);
		} else {
			Sprite sprite;
			sprite = new Sprite(host, this, assets.getSprite("bg/main/bgconfig"), 400, 240);
		}
		scroller = new ScrollArea(host, this, 400, 240, 800, 480, 3000);
		Label label = new Label(host, this, engine.activity.getVersionName(), 
					32, 12, 80, 24, 0xcc000000, 16.0f,
					true, 1, 2, 2);
		// The constructor's design position (32, 12) is overwritten with a spot aligned to the
		// screen's left and bottom edges, using the label's 80 x 24 size in pixels.
		label.position.x = engine.alignLeft(engine.toPixelSize(80));
		label.position.y = engine.alignBottom(engine.toPixelSize(24));
		Sprite sprite;
		sprite = new Sprite(host, scroller.content, assets.getSprite("bg/main/bgmain_title"), 0, -1260);
		// The title, website button and info_1 text placed here are repeated 2520 units lower, at
		// 1260, 1390 and 1470, so the end of the list shows the same block as its start.
		websiteButton = new Button(host, scroller.content, 0, -1130, 640, 50, 0, 0);
		websiteButton.configureLabels(assets.translate("info_2"), 0, 0, 640, 50, 42.0f,
				6, 2, 2, 0xff4040ff, 0xffff0000, 0xff000000);
		websiteButton.pressedLabel.setBorderWidth(host, 3);
		websiteButton.listener = this;
		WrappedText text;
		text = new WrappedText(host, scroller.content, 0, -1050, 640, 60);
		text.setText(assets.translate("info_1"));
		text.offsetX = 2;
		text.offsetY = 2;
		text.fontId = 5;
		text.textSize = 24.0f;
		text.color = 0xff000000;
		sprite = new Sprite(host, scroller.content, assets.getSprite("extras/pic2"), 0, -910);
		facebookButton = new Button(host, scroller.content, 
				assets.loadSprite("btn/btn_fb", false, true, false), 
				assets.loadSprite("btn/btn_fb_down", false, true, true), 
				0, -760);
		facebookButton.listener = this;
		sprite = new Sprite(host, scroller.content, assets.loadSprite("extras/logo_belvitia", false, true, false), 0, -510);
		label = new Label(host, scroller.content, assets.translate("info_4"), 
				0, -290, 640, 40, 0xff000000, 32.0f, true, 5, 2, 2);
		sprite = new Sprite(host, scroller.content, assets.getSprite("extras/pic5"), 0, -200);
		label = new Label(host, scroller.content, assets.translate("info_5"), 
				0, -100, 640, 40, 0xff000000, 28.0f, true, 5, 2, 2);
		label = new Label(host, scroller.content, engine.decorateLabel("Kr"), 
				0, -50, 640, 50, 0xff000000, 42.0f, true, 5, 2, 2);	
		label = new Label(host, scroller.content, engine.decorateCaption("a"), 
				0, 0, 640, 50, 0xff000000, 42.0f, true, 5, 2, 2);	
		sprite = new Sprite(host, scroller.content, assets.getSprite("extras/pic3"), 0, 110);
		label = new Label(host, scroller.content, assets.translate("info_8"), 
				0, 210, 640, 40, 0xff000000, 28.0f, true, 5, 2, 2);
		label = new Label(host, scroller.content, engine.decorateName("z"), 
				0, 260, 640, 50, 0xff000000, 42.0f, true, 5, 2, 2);	
		sprite = new Sprite(host, scroller.content, assets.getSprite("extras/pic1"), 0, 370);
		label = new Label(host, scroller.content, assets.translate("info_10"), 
				0, 470, 640, 40, 0xff000000, 28.0f, true, 5, 2, 2);
		label = new Label(host, scroller.content, engine.decorateSignature("i"), 
				0, 520, 640, 50, 0xff000000, 42.0f, true, 5, 2, 2);	
		sprite = new Sprite(host, scroller.content, assets.getSprite("extras/pic4"), 0, 630);
		label = new Label(host, scroller.content, assets.translate("info_12"), 
				0, 750, 640, 40, 0xff000000, 42.0f, true, 5, 2, 2);
		// Both store buttons build their image names from the config: "btn/" plus the id for the
		// normal image, and that plus "_down" for the pressed one.
		String primaryCode = engine.activity.getGameConfig().getSpanishButtonId();
		String secondaryCode = engine.activity.getGameConfig().getThaiButtonId();
		primaryLanguageButton = new Button(host, scroller.content, 
				assets.loadSprite("btn/" + primaryCode, false, true, false), 
				assets.loadSprite("btn/" + primaryCode + "_down", false, true, true), 
				-150, 840);
		primaryLanguageButton.listener = this;
		primaryLanguageButton.visible = true;
		secondaryLanguageButton = new Button(host, scroller.content, 
				assets.loadSprite("btn/" + secondaryCode, false, true, false), 
				assets.loadSprite("btn/" + secondaryCode + "_down", false, true, true), 
				150, 840);
		secondaryLanguageButton.listener = this;
		secondaryLanguageButton.visible = true;
		label = new Label(host, scroller.content, assets.translate("info_16"), 
				0, 940, 640, 40, 0xff000000, 28.0f, true, 5, 2, 2);
		text = new WrappedText(host, scroller.content, 0, 990, 640, 60);
		text.setText(assets.translate("info_17"));
		text.offsetX = 2;
		text.offsetY = 2;
		text.fontId = 5;
		text.textSize = 28.0f;
		text.color = 0xff000000;
		sprite = new Sprite(host, scroller.content, assets.getSprite("bg/main/bgmain_title"), 0, 1260);
		websiteButton = new Button(host, scroller.content, 0, 1390, 640, 50, 0, 0);
		websiteButton.configureLabels(assets.translate("info_2"), 0, 0, 640, 50, 42.0f,
				6, 2, 2, 0xff4040ff, 0xffff0000, 0xff000000);
		websiteButton.pressedLabel.setBorderWidth(host, 3);
		websiteButton.listener = this;
		text = new WrappedText(host, scroller.content, 0, 1470, 640, 60);
		text.setText(assets.translate("info_1"));
		text.offsetX = 2;
		text.offsetY = 2;
		text.fontId = 5;
		text.textSize = 24.0f;
		text.color = 0xff000000;	
		// Starts the view at the lower copy of the title block, pixel-converted 1260; update then
		// lowers the offset each frame.
		scroller.setOffset(host.toPixelY(1260), false);
		scrollDelay = 0.5f;
		scrollRemainder = 0.0f;
		dirty = true;
	}
	
	@Override
	public boolean update(float elapsed, boolean fastForward) {
		boolean isDirty = super.update(elapsed, fastForward);
		scrollDelay -= elapsed;
		if (scrollDelay < 0.0f)
			scrollDelay = 0.0f;
		// scrollDelay was clamped to exactly 0 above, so this equality check holds once the delay
		// runs out.
		if (scrollDelay == 0.0f) {
			int scrollRate = host.toPixelSize(-60);
			int offset = scroller.getOffset();
			float scrollRaw = scrollRate * elapsed + scrollRemainder;
			// Example with toPixelSize(-60) giving -60 and 25 ms frames: raw -1.5 rounds to -1 and
			// leaves -0.5, next raw -2.0 rounds to -2 and leaves 0, so two frames move 3 pixels,
			// matching 60 per second.
			int scrollDelta = Math.round(scrollRaw);
			scrollRemainder = scrollRaw - scrollDelta;
			scroller.setOffset(offset+scrollDelta, true);
			dirty = true;
		}
		elapsedTime += elapsed;
		// Past three minutes on this screen, the photos folder is set on the popup, the popup is
		// pushed, a sound plays and egg 0 is reported to the achievement manager.
		if (elapsedTime > 180.0f) { 
			engine.popupScreen.setImageFolder("extras/photos");
			host.pushScene(engine.popupScreen);
			assets.playEffect("sfx/spooky");
			engine.achievementManager.onEggFound(0);
		}
		return isDirty;
	}
	
	@Override
	public boolean onTouch(int eventType, float x, float y) {
		// Reset scroll when user interacts with screen.
		scrollDelay = 0.5f;
		scrollRemainder = 0.0f;
		// Returning false leaves the touch unhandled by this node while still restarting the 0.5 s
		// delay.
		return false;
	}
	
	@Override
	public boolean onButtonClick(Button button) {
		// Handle button pushes.
		boolean handled = true;
		// The pop plays on every click, even one that matches no button and ends up returning
		// false.
		assets.playSound(popSoundId);
		// The looping credits hold two copies of the website link, the only buttons here without an
		// image; the field keeps the second.
		if (button == websiteButton || button.normalImage == null)
			engine.activity.openUrl("www.language-app.example");
		else if (button == facebookButton)
			engine.activity.openUrl("www.facebook.com/LanguageAppPage");
		else if (button == primaryLanguageButton)
			engine.activity.openMarket(engine.activity.getGameConfig().getSpanishAppPackage());
		else if (button == secondaryLanguageButton)
			engine.activity.openMarket(engine.activity.getGameConfig().getThaiAppPackage());
		else
			handled = false;
		return handled;
	}
	
	@Override
	public void prepare() {
		super.prepare();
		// Drops the old widget references and the child list; invalidate must run again before the
		// screen has content.
		scroller = null;
		websiteButton = null;
		facebookButton = null;
		primaryLanguageButton = null;
		secondaryLanguageButton = null;
		children.clear();
		// Removes the Facebook images, language button images under fixed names, and the five
		// extras pictures.
		assets.removeSprite("btn/btn_fb");
		assets.removeSprite("btn/btn_fb_down");
		assets.removeSprite("btn/btn_en");
		assets.removeSprite("btn/btn_en_down");
		assets.removeSprite("btn/btn_es");
		assets.removeSprite("btn/btn_es_down");
		assets.removeSprite("btn/btn_th");
		assets.removeSprite("btn/btn_th_down");
		assets.removeSprite("extras/pic1");
		assets.removeSprite("extras/pic2");
		assets.removeSprite("extras/pic3");
		assets.removeSprite("extras/pic4");
		assets.removeSprite("extras/pic5");
	}
	
	@Override
	public boolean onBackPressed() {
		// Both onBackPressed and onMenuPressed start a transition to the options screen and play a pop, then
		// report true.
		host.transition(engine.optionsScreen, 0.5f, 0.0f, 2);
		assets.playSound(popSoundId);
		return true;
	}
	
	@Override
	public boolean onMenuPressed() {
		host.transition(engine.optionsScreen, 0.5f, 0.0f, 2);
		assets.playSound(popSoundId);
		return true;
	}
}
