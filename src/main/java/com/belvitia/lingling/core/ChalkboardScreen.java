/*
 * Builds the whole board once in the constructor: keep and discard buttons, three chalk buttons
 * each paired with a glow sprite at nearly the same spot, a sponge button, a ChalkCanvas and two
 * word labels. selectCell chooses the word pair and remembers the cell; invalidate then resets the
 * tool to white chalk and refills the canvas through refreshBoard. Every exit sets
 * learnScreen.suspended and transitions back to it, and only the keep button copies the drawing
 * into the profile and starts an export.
 */
package com.belvitia.lingling.core;

/**
 * Drawing board for a word pair: the player draws with chalk or the sponge, then keeps or discards
 * the drawing and returns to the learning scene.
 */
public class ChalkboardScreen extends RootNode implements ButtonListener {

	protected GameEngine game;
	protected ResourceManager assets;
	protected PlayerProfile profile;

	private Button goodButton, badButton;

	// chalks on board
	private Button whiteChalkButton;
	private Button redChalkButton;
	private Button greenChalkButton;
	private Button spongeButton;

	/**
	 * Each glow sits one unit from its chalk's position (275/274, 328/327, 378/377), so enabling
	 * one marks that chalk as selected while the chalk itself is hidden.
	 */
	private Sprite glowTop, glowMiddle, glowBottom;
	
	private Label wordLabelA, wordLabelB;
	private int selectedRow, selectedColumn;

	/**
	 * Sound ids stay -1 until they are loaded at the end of the constructor.
	 */
	private int popSound = -1, clickSound = -1, rejectSound = -1, pop2Sound = -1;
	private ChalkCanvas drawingCanvas;
	
	public ChalkboardScreen(SceneHost host, GameEngine game, ResourceManager assets, PlayerProfile profile) {
		super(host);
		
		this.game = game; this.assets = assets; this.profile = profile;
		
		Sprite board = new Sprite(host, this, assets.getSprite("board/board"), 400, 240);
		goodButton = new Button(host, this, assets.getSprite("learn/good"), assets.getSprite("learn/good_down"), 696, 58);
		goodButton.listener = this;
		badButton = new Button(host, this, assets.getSprite("learn/bad"), assets.getSprite("learn/bad_down"), 696, 180);
		badButton.listener = this;
		
		Texture glowImage = assets.getSprite("board/chalk_glow");
		glowTop = new Sprite(host, this, glowImage, 697, 275);
		glowMiddle = new Sprite(host, this, glowImage, 697, 328);
		glowBottom = new Sprite(host, this, glowImage, 697, 378);
		
		Texture chalkImageWhite = assets.getSprite("board/chalk_white");
		whiteChalkButton = new Button(host, this, chalkImageWhite, chalkImageWhite, 699, 274);
		whiteChalkButton.listener = this;
		whiteChalkButton.pressedFrame = 0xffcccccc;
		
		Texture chalkImageRed = assets.getSprite("board/chalk_red");
		redChalkButton = new Button(host, this, chalkImageRed, chalkImageRed, 699, 327);
		redChalkButton.listener = this;
		redChalkButton.pressedFrame = 0xffcccccc;
		
		Texture chalkImageGreen = assets.getSprite("board/chalk_green");
		greenChalkButton = new Button(host, this, chalkImageGreen, chalkImageGreen, 699, 377);
		greenChalkButton.listener = this;
		greenChalkButton.pressedFrame = 0xffcccccc;
		
		Texture chalkImageSponge = assets.getSprite("board/sponge");
		spongeButton = new Button(host, this, chalkImageSponge, chalkImageSponge, 697, 441);
		spongeButton.listener = this;
		spongeButton.pressedFrame = 0xffcccccc;
		
		// 576 by 384 has the same 3:2 ratio as the 120 by 80 bitmap, so each bitmap pixel is drawn
		// 4.8 times larger in both directions.
		drawingCanvas = new ChalkCanvas(host, this, 333, 209, 576, 384);

		// The starting text of both labels is replaced whenever selectCell runs.
		wordLabelA = new Label(host, this, "TestinLongWord", 190, 456, 270, 50);
		wordLabelA.shadowDx = 2;
		wordLabelA.shadowDy = 2;
		wordLabelA.color = 0xffffbbff;
		wordLabelA.size = 36;
		wordLabelA.shadowed = true;
		wordLabelA.fontSize = 1;
		wordLabelA.setBorderWidth(host, 2);
		wordLabelB = new Label(host, this, "BLabBLaBLabLabLPLEE", 480, 456, 270, 50);
		wordLabelB.shadowDx = 2;
		wordLabelB.shadowDy = 2;
		wordLabelB.color = 0xffbbffbb;
		wordLabelB.size = 36;
		wordLabelB.shadowed = true;
		wordLabelB.fontSize = 1;
		wordLabelB.setBorderWidth(host, 2);
		
		popSound = assets.loadSound("sfx/pop1");
		clickSound = assets.loadSound("sfx/click");
		rejectSound = assets.loadSound("sfx/reject");
		pop2Sound = assets.loadSound("sfx/pop2");
	}
	
	@Override
	public void invalidate() {
		// Repeats the white chalk branch of onButtonClick without the click sound, so every visit
		// starts with white chalk selected and the sponge in its plain image.
		drawingCanvas.setWhiteChalk();
		refreshBoard();
		
		glowTop.enabled = true; glowMiddle.enabled = false; glowBottom.enabled = false;
		whiteChalkButton.visible = false; redChalkButton.visible = true; greenChalkButton.visible = true; spongeButton.visible = true;
		spongeButton.normalImage = assets.getSprite("board/sponge");
		spongeButton.pressedImage = spongeButton.normalImage;
	}
	
	/**
	 * row indexes both key arrays and column picks the word within that row; both are stored so
	 * the keep button exports the drawing for this same cell.
	 */
	public void selectCell(int row, int column) {
		selectedRow = row;
		selectedColumn = column;
		wordLabelA.text = profile.packKeysPrimary[row].getWord(column);
		wordLabelB.text = profile.packKeysSecondary[row].getWord(column);
	}

	@Override
	public boolean onButtonClick(Button button) {
		if (button == goodButton) {
			// readFrom runs before the export starts, so profile.pixels holds this drawing when
			// startAsyncExport is called for the stored cell.
			drawingCanvas.readFrom(profile);
			profile.startAsyncExport(selectedRow, selectedColumn);
			game.learnScreen.audioPending = true;
			game.learnScreen.suspended = true;
			host.transition(game.learnScreen, 0.5f, 0.0f, 4);
			assets.playSound(pop2Sound);
			return true;
		}
		if (button == badButton) {
			// Discarding skips the export; the learning scene only learns that no drawing was saved.
			game.learnScreen.audioPending = false;
			game.learnScreen.suspended = true;
			host.transition(game.learnScreen, 0.5f, 0.0f, 4);
			assets.playSound(rejectSound);
			return true;
		}
		// Each tool branch follows one pattern: set the canvas tool, hide the chosen chalk button,
		// light its glow, and give the sponge its plain image.
		if (button == whiteChalkButton) {
			drawingCanvas.setWhiteChalk();
			assets.playSound(clickSound);
			
			glowTop.enabled = true; glowMiddle.enabled = false; glowBottom.enabled = false;
			whiteChalkButton.visible = false; redChalkButton.visible = true; greenChalkButton.visible = true; spongeButton.visible = true;
			spongeButton.normalImage = assets.getSprite("board/sponge");
			spongeButton.pressedImage = spongeButton.normalImage;
			return true;
		}
		if (button == redChalkButton) {
			drawingCanvas.setRedChalk();
			assets.playSound(clickSound);
			
			glowTop.enabled = false; glowMiddle.enabled = true; glowBottom.enabled = false;
			whiteChalkButton.visible = true; redChalkButton.visible = false; greenChalkButton.visible = true; spongeButton.visible = true;
			spongeButton.normalImage = assets.getSprite("board/sponge");
			spongeButton.pressedImage = spongeButton.normalImage;
			return true;
		}
		if (button == greenChalkButton) {
			drawingCanvas.setGreenChalk();
			assets.playSound(clickSound);
			
			glowTop.enabled = false; glowMiddle.enabled = false; glowBottom.enabled = true;
			whiteChalkButton.visible = true; redChalkButton.visible = true; greenChalkButton.visible = false; spongeButton.visible = true;
			spongeButton.normalImage = assets.getSprite("board/sponge");
			spongeButton.pressedImage = spongeButton.normalImage;
			return true;
		}
		// The sponge has no glow sprite; instead every glow goes off and the sponge image swaps to
		// its glowing version, while the sponge button is hidden like a chosen chalk.
		if (button == spongeButton) {
			drawingCanvas.setEraser();
			assets.playSound(clickSound);
			
			glowTop.enabled = false; glowMiddle.enabled = false; glowBottom.enabled = false;
			whiteChalkButton.visible = true; redChalkButton.visible = true; greenChalkButton.visible = true; spongeButton.visible = false;
			spongeButton.normalImage = assets.getSprite("board/sponge_glow");
			spongeButton.pressedImage = spongeButton.normalImage;
			return true;
		}
		
		// Buttons not built here are left unhandled.
		return false;
	}

	@Override
	public boolean onBackPressed() {
		game.learnScreen.suspended = true;
		host.transition(game.learnScreen, 0.5f, 0.0f, 4);
		assets.playSound(popSound);
		return true;
	}

	@Override
	public boolean onMenuPressed() {
		game.learnScreen.suspended = true;
		host.transition(game.learnScreen, 0.5f, 0.0f, 4);
		assets.playSound(popSound);
		return true;
	}
	
	/**
	 * A finished profile load clears the canvas; otherwise the pixels held in the profile are
	 * painted onto it.
	 */
	public void refreshBoard() {
		if (profile.loadFinished)
			drawingCanvas.clearCanvas();
		else
			drawingCanvas.drawFrom(profile);
	}
	
}
