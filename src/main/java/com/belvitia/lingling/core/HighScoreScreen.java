/*
 * Shows a table of five best scores with their levels over a menu background, and leaves for
 * another screen on the back or menu key. The constructor builds a header and five row labels
 * once. invalidate refills the row text from the profile's bestScores and bestLevels and resets
 * the reveal timer. When reviewMode is false and selectedIndex names a row, invalidate disables
 * that row, and update re-enables it after one second with a burst of stars and a sound.
 */
package com.belvitia.lingling.core;

import java.util.Random;

public class HighScoreScreen extends RootNode {
	private int popSoundId = -1;
	public boolean reviewMode = true;
	public int selectedIndex = -1;
	private float elapsedTime = 0;
	private boolean rowRevealed = false;
	
	private GameEngine game;	
	private ResourceManager resources;
	private PlayerProfile progress;
	protected Random random;
	private Sprite background; 
	private Label[] items;
	private ParticleLayer particles;
	
	public HighScoreScreen(SceneHost host, GameEngine game, ResourceManager resources, PlayerProfile progress) {
		super(host);
		this.game = game;
		this.resources = resources;
		this.progress = game.gameState;
		this.random = new Random();
		
		this.background = new Sprite(host, this, resources.getSprite("bg/main/bgconfig"), 400, 240);
		
		// Rows are placed in the 480-high virtual space relative to the background centred at 240:
		// the header sits at -200 and the five rows at -120, -40, 40, 120 and 200.
		int itemHeight = 80;
		int y = -480 / 2 + 40;
		Sprite header = new Sprite(host, background, resources.getSprite("menu/menu_item_hot"), 0, y);
		header.frame = 0xccaaddff;
		new Label(host, header, resources.translate("menu_score"), 0, 0, 616, itemHeight, 0xff000000, 40.0F, true, 5, 2, 2);
		y += itemHeight;
		
		items = new Label[5];
		for (int i = 0; i < items.length; i++) {
			items[i] = createItem(y, resources);
			y += itemHeight;
		} 
		
		this.particles = new ParticleLayer(host, this);
		this.popSoundId = resources.loadSound("sfx/pop1");
	}
	
	private Label createItem(int y, ResourceManager resources) {
		Sprite item = new Sprite(host, background, resources.getSprite("menu/menu_item"), 0, y);
		item.frame = 0xbbffffff;
		Label itemLabel = new Label(host, item, "0  -0-", 0, 0, 616, 80, -1, 40.0F, true, 5, 2, 2);
		itemLabel.fontSize = 5; 
		itemLabel.shadowDx = 2;
		itemLabel.shadowDy = 2;
		itemLabel.color = 0xffffffff;
		itemLabel.setBorderWidth(host, 4);
		return itemLabel;
	}	

	@Override
	public void invalidate() {
		super.invalidate();
		
		// A graphicQuality of -2 loads the bgnone image; any other value loads bgconfig.
		if (game.gameState.graphicQuality == -2) {
	    	this.background.setImage(host, resources.loadSprite("bg/main/bgnone", false, false, true));
	    } else {
	    	this.background.setImage(host, resources.loadSprite("bg/main/bgconfig", false, false, true));
	    }		
		
		for (int i = 0; i < 5; i++) {
			items[i].text = progress.bestScores[i] + "  -" + progress.bestLevels[i] + "-";
		}  
		// Resetting both fields lets the reveal play again each time the screen is shown.
		elapsedTime = 0f;
		rowRevealed = false;
		
		if (!reviewMode && selectedIndex >= 0 && selectedIndex < 5) {
			items[selectedIndex].enabled = false;
		}
	}

	protected void spawnStars(int x, int y, int endX, int endY, int colorA, int colorB, int count, float scale) {
		Texture star = resources.getSprite("fx/star");
		for (int i = 0; i < count; i++) {
			// blend runs from 0 to 1 across the stars, jittered by up to 0.05 either way, so they
			// spread along the line from (x, y) to (endX, endY); with 32 stars, star 16 sits near
			// 16/31 ≈ 0.52 of the way.
			float blend = ((float)i / (count - 1)) + random.nextFloat() * 0.1f - 0.05f;	   
			
			float px = host.toPixelX(x) * (1 - blend) + host.toPixelX(endX) * blend;
			float py = host.toPixelY(y) * (1 - blend) + host.toPixelY(endY) * blend;
			
			Particle particle = this.particles.spawnParticle(star, px, py, 360f * random.nextFloat());
						
			particle.scale = (0.5f + random.nextFloat() * 0.75f)  * scale;
			particle.spin = 180 - 360f * random.nextFloat();
			particle.gravity = 60;
			particle.vx = 50 - 100f * random.nextFloat();
			particle.vy = -50f * random.nextFloat();
						
			particle.startColor = colorA;
			particle.endColor = colorB;
			// The blend colour is colorB with its alpha byte cleared.
			particle.blendColor = colorB & 0x00ffffff;
			particle.lifetime = 1f + random.nextFloat() * 1.5f;
		}			
	}	
	
	@Override
	public boolean update(float delta, boolean remove) {
		boolean updated = super.update(delta, remove);

		elapsedTime += delta;
		
		if (!rowRevealed && !reviewMode && selectedIndex >= 0 && selectedIndex < 5 && elapsedTime > 1f) {
			// 120 + 80 × selectedIndex is the row's centre on screen (row 2 gives 40 + 240 = 280),
			// and the stars cross that row from x 230 to 570.
			spawnStars(230, selectedIndex * 80 + 40 + 80, 570, selectedIndex * 80 + 40 + 80, 0xffff4000, 0xffffff00, 32, 1.5f);
			items[selectedIndex].enabled = true;
			// rowRevealed keeps this block from running more than once per invalidate.
			rowRevealed = true;
			resources.playEffect("sfx/achiev");
		}
		
		return updated;
	}

	private void executeAction() {
		// Review mode returns to the options screen and otherwise to the title screen; both the
		// back key and the menu key end up here.
		if (reviewMode) {
			host.transition(game.optionsScreen, 0.5f, 0f, 2);
		} else {
			host.transition(game.titleScreen, 0.5f, 0f, 4);
		}
		this.resources.playSound(this.popSoundId);		
	}

	@Override
	public boolean onBackPressed() {
		this.executeAction();
		return true;
	}

	@Override
	public boolean onMenuPressed() {
		this.executeAction();
		return true;
	}	
}
