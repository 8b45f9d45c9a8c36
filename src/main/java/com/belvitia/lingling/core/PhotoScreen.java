/*
 * Browses the inherited scenes one page at a time: the arrows step pageIndex and rebuild the page,
 * and showRandomBackground shows that page's scene under a padlock overlay when it is not loaded.
 * Dragging on the screen moves the pet. The photo button renders one frame into a bitmap with the
 * link shown and the buttons hidden, then saves it as a JPEG in the pictures folder; a locked page
 * or unwritable storage gives the reject sound instead.
 */
package com.belvitia.lingling.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PhotoScreen extends MenuScene implements ButtonListener {

	private Sprite frame;
	private Button photoButton;
	private Button leftArrow;
	private Button rightArrow;
	private Label linkLabel;
	
	/**
	 * Index into scenes; the arrows and the bounds checks keep it within 0 to scenes.length - 1.
	 */
	private int pageIndex = 0;
	private int popSound = -1, leftSound = -1, rightSound = -1, rejectSound = -1;
	
	public PhotoScreen(SceneHost host, GameEngine game, ResourceManager assets, PlayerProfile profile) {
		super(host, game, assets, profile);
	
		// Translucent overlay with a padlock; it is enabled while the current page's scene is not
		// loaded, and savePhoto refuses to save then.
		frame = new Sprite(host, this, 400, 240, 900, 480, 0xcc808080);
		Sprite lock = new Sprite(host, frame, assets.getSprite("extras/padlock"), 0, 0);
		lock.animator = new ColorFade(0.85f, 0.99f, 0.85f, 0xffffffff, 0xffffffff);
		leftArrow = new Button(host, this, assets.loadSprite("btn/arrow_left", false, true, false), assets.loadSprite("btn/arrow_left_down", false, true, true), 40, 40);
		leftArrow.disabledFrame = 0x60ffffff;
		leftArrow.listener = this;
		// The arrows are moved to the bottom corners using their scaled sizes, so the coordinates
		// passed to the constructor are replaced.
		leftArrow.position.x = host.alignLeft((int)(leftArrow.width * leftArrow.unitScale));
		leftArrow.position.y = host.alignBottom((int)(leftArrow.height * leftArrow.unitScale));

		rightArrow = new Button(host, this, assets.loadSprite("btn/arrow_right", false, true, false), assets.loadSprite("btn/arrow_right_down", false, true, true), 760, 40);
		rightArrow.disabledFrame = 0x60ffffff;
		rightArrow.listener = this;
		rightArrow.position.x = host.alignRight((int)(rightArrow.width * rightArrow.unitScale));
		rightArrow.position.y = host.alignBottom((int)(rightArrow.height * rightArrow.unitScale));
		
		photoButton = new Button(host, this, assets.loadSprite("btn/photo", false, true, false), assets.loadSprite("btn/photo_down", false, true, true), 400, 480);
		photoButton.disabledFrame = 0x60ffffff;
		photoButton.listener = this;
		// Uses rightArrow's height, so the photo button sits on the same bottom line as the
		// arrows.
		photoButton.position.y = host.alignBottom((int)(rightArrow.height * rightArrow.unitScale));
		
		linkLabel = new Label(host, this, "www.wordgame.example", 400, 452, 800, 48, 0x60000000, 36, false, 6, 1, 1);
		// Example: a safe rect 1600 pixels wide at scale 2 gives 1600 / 2 - 16 = 784 units.
		int linkWidth = (int)(host.getSafeRect().width() / host.getScale()) - 16;
		linkLabel.width = linkWidth;
		
		popSound = assets.loadSound("sfx/pop1");
		leftSound = assets.loadSound("sfx/left");
		rightSound = assets.loadSound("sfx/right");
		rejectSound = assets.loadSound("sfx/reject");
	}

	/**
	 * Arrows are hidden, not disabled, at either end; with a single scene both are hidden.
	 */
	private void updateEnabledFlags() {
		leftArrow.visible = pageIndex > 0;
		rightArrow.visible = pageIndex < scenes.length - 1;
	}
	
	private boolean savePhoto() {
		boolean saved = false;
		
		if (!frame.enabled && game.activity.isExternalStorageWritable()) {
			Calendar c = Calendar.getInstance();
			// Dots in the time part keep colons out of the file name; two photos taken in the same
			// second share a name, and the later write replaces the file.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
			String formattedDate = df.format(c.getTime());

			String path = game.activity.getPicturesDir() + "/" + formattedDate + ".jpg";			
			final Bitmap bitmap = Bitmap.createBitmap(game.targetRect.width(), game.targetRect.height(), Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(bitmap);
			
			// render the scene with the link shown and the buttons hidden
			linkLabel.enabled = true;
			leftArrow.enabled = false;
			rightArrow.enabled = false;
			photoButton.enabled = false;
			// The flags are restored right after drawFrame, so only this capture sees the link
			// without the buttons.
			game.drawFrame(canvas);
			leftArrow.enabled = true;
			rightArrow.enabled = true;
			photoButton.enabled = true;
			linkLabel.enabled = false;

			try
			{
				File imageFile = new File(path);
				imageFile.createNewFile();
				FileOutputStream ofstream = new FileOutputStream(imageFile);
				// compress returns false when the encoder could not write, which takes the failure
				// path below.
				boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, ofstream);
				ofstream.close();
				if (!written) throw new IOException("JPEG not written: " + path);
			}
			catch(FileNotFoundException fnfe)
			{
				// Any write failure frees the bitmap and returns false, which makes the caller
				// play the reject sound.
				bitmap.recycle();
				return saved;
			}
			catch(IOException ioex)
			{
				bitmap.recycle();
				return saved;
			}

			game.activity.scanMediaFile(path);
			// After a successful write the path fills the $button$ token of the translated
			// message.
			game.activity.showMessage(resources.translate("menu_background_save").replace("$button$", path));
			bitmap.recycle();

			saved = true;
		}
		
		return saved;
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
		// A page swapped by the arrows is laid out on the next update, as a touch does.
		dirty = true;
		updateEnabledFlags();
		if (pet != null) pet.setTouchEnabled(false);
		linkLabel.enabled = false;
	}
	
	@Override
	public boolean onTouch(int type, float tx, float ty) {
		// The base position is shifted 160 units below the touch point.
		int ix = Math.round(tx), iy = Math.round(ty + host.toPixelSize(160));
		// Type 1 attaches this scene and type 3 follows the finger, both moving the pet and
		// marking the scene dirty; type 2 detaches it.
		if (type == 1) {
			host.attachNode(this);
			pet.setBasePosition(ix, iy);
			dirty = true;
			return true;
		}
		if (type == 2) {
			host.detachNode(this);
			return true;
		}
		if (type == 3) {
			pet.setBasePosition(ix, iy);
			dirty = true;
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onButtonClick(Button button) {
		if (button == leftArrow) {
			if (pageIndex > 0) {
				pageIndex--;
				onExit();
				prepare();
				invalidate();
				onEnter();
			}
			
			// The sound plays and the flags refresh even when already at the first page.
			resources.playSound(leftSound);
			updateEnabledFlags();
			return true;
		}
		
		if (button == rightArrow) {
			if (pageIndex < scenes.length - 1) {
				pageIndex++;
				onExit();
				prepare();
				invalidate();
				onEnter();
			}
			
			resources.playSound(rightSound);
			updateEnabledFlags();
			return true;
		}
		
		if (button == photoButton) {
			boolean playReject = true;

			// A successful save plays rightSound and any failure plays rejectSound; the click
			// reports false either way.
			if (savePhoto()) {
				playReject = false;
			}
			
			if (playReject) resources.playSound(rejectSound);
			else resources.playSound(rightSound);
			return false;
		}
		
		return false;
	}

	@Override
	public void showRandomBackground() {
		scenes[pageIndex].populate(resources, host, particleLayer);
		current = scenes[pageIndex];
		frame.enabled = !scenes[pageIndex].loaded;
	}
	
	@Override
	public boolean onBackPressed() {
		host.transition(game.optionsScreen, 0.5f, 0.0f, 2);
		resources.playSound(popSound);
		return true;
	}

	@Override
	public boolean onMenuPressed() {
		host.transition(game.optionsScreen, 0.5f, 0.0f, 2);
		resources.playSound(popSound);
		return true;
	}
	
}
