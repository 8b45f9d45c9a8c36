/*
 * Runs a scrolling screen for buying, downloading and marking word packs, and for setting how many
 * new words a session takes. The constructor lays out a slider, a reschedule button, four bundle
 * rows and thirty pack rows (three groups of ten) inside a ScrollArea, and registers itself as the
 * downloader's listener. Per-pack flags live in data.packs: refreshPackItem turns them into button
 * images and colours, onButtonClick changes them, and the download callbacks set downloading and
 * muted. invalidate refreshes every row and the bundle buttons from the profile, and onBackPressed
 * may start a learning session when pendingStart is set.
 */
package com.belvitia.lingling.core;

public class LanguagePackScreen extends RootNode implements DownloadListener, ButtonListener, ProgressListener {
	public boolean pendingStart = false;
	
	private int clickSoundId = -1;
	private int popSoundId = -1;
	/**
	 * Package-private so that RescheduleConfirmListener can reach the game state.
	 */
	GameEngine game;
	private ResourceManager resources;
	private PlayerProfile data;
	private DialogHelper dialogs;
	/**
	 * Both arrays are indexed by pack row 0 to 29 and stay null for rows built as not available.
	 */
	private Button[] learnButtons;
	private Label[] statusLabels;
	/**
	 * These arrays are indexed by category: 0 to 2 for the three single-group bundles and 3 for
	 * the bundle of all groups.
	 */
	private Button[] downloadButtons;
	private String[] packFileNames;
	/**
	 * Set by updateCategoryButtons; a true entry makes a bundle click scroll to its group instead
	 * of starting a purchase.
	 */
	private boolean[] downloaded;
	private Sprite background;
	private ScrollArea viewport;
	private Button rescheduleButton;
	private SliderThumb slider;
	private Label countLabel;
		
	public LanguagePackScreen(SceneHost host, GameEngine game, ResourceManager resources, PlayerProfile data) {
		super(host);
		this.game = game;
		this.resources = resources;			
		this.data = data;
		this.dialogs = new DialogHelper(game);		
		
		int itemHeight = 84;
		// The content is 3180 high, so y starts at -1492. The slider item sits there, the
		// reschedule button at -1350 and the bundle rows from -1246 to -994. After a 20-unit gap
		// the first pack row sits at -890.
		int y = -3180 / 2 + 98;
				
		// Download progress and results for every pack are reported back to this screen.
		game.downloader.setListener(this);
		
		learnButtons = new Button[30];
		statusLabels = new Label[30];
		downloadButtons = new Button[4];
		packFileNames = new String[4];
		downloaded = new boolean[4];
		
		this.background = new Sprite(host, this, resources.getSprite("bg/main/bgconfig"), 400, 240);				
		
		this.viewport = new ScrollArea(host, this, 400, 240, 800, 480, 3180);
				
		Sprite item = new Sprite(host, viewport.content, resources.getSprite("menu/menu_item_fat"), 0, y);
		item.frame = 0xbbffffff;
		int y2 = y + 144 - 2;
		countLabel = new Label(host, item, resources.translate("learn_words_count"), 0, -46, 592, 80);
		countLabel.fontSize = 5; 
		countLabel.shadowDx = 2;
		countLabel.shadowDy = 2;
		countLabel.color = 0xffffffff;
		countLabel.setBorderWidth(host, 4);
		
		this.slider = new SliderThumb(host, item, 
				resources.getSprite("menu/slider_empty"), 
				resources.getSprite("menu/slider_full"), 
				resources.getSprite("menu/slider_grip"), 0, 38); 
		
		slider.listener = this;
		slider.max = 6;
				
		rescheduleButton = new Button(host, viewport.content, resources.getSprite("menu/menu_item"), resources.getSprite("menu/menu_item_hot"), 0, y2);
		rescheduleButton.normalFrame = 0xbbffffff;
		rescheduleButton.pressedFrame = 0xbbffffff;						
		rescheduleButton.listener = this;
		rescheduleButton.configureLabels(resources.translate("reschedule_repeats"), 0, 0, 592, 80, 32.0F, 5, 2, 2, 0xffffffff, 0xff000000, 0xffffffff);
		rescheduleButton.normalLabel.setBorderWidth(host, 4);
		
		int y3 = y2 + itemHeight + 20;
		// Category 3 is the bundle of all groups, and 0 to 2 are the single groups; the word
		// counts passed here are displayed as given.
		createPackItem(resources, "pack_004", 3, "dlc.pack.all3", 19500, y3);
		int y4 = y3 + itemHeight;	
		createPackItem(resources, "pack_001", 0, "dlc.pack.basic.all", 6500, y4);
		y4 += itemHeight;			
		createPackItem(resources, "pack_002", 1, "dlc.pack.advanced.all", 6500, y4);
		y4 += itemHeight;		
		createPackItem(resources, "pack_003", 2, "dlc.pack.expert.all", 6500, y4);				
		
		y4 += itemHeight + 20;
		
		// id runs from 0 to 29 across the groups, so group g, pack n gets row (g - 1) × 10 + n -
		// 1; for example, group 2, pack 1 is row 10.
		int id = 0;
		for (int j = 0; j < 10; j++) {		
			createWordItem(resources, id++, 1, j + 1, y4);
			y4 += itemHeight;
		}	
		
		for (int j = 0; j < 10; j++) {		
			createWordItem(resources, id++, 2, j + 1, y4);
			y4 += itemHeight;
		}		

		for (int j = 0; j < 10; j++) {		
			createWordItem(resources, id++, 3, j + 1, y4);
			y4 += itemHeight;
		}			
		
		Sprite glowTop = new Sprite(host, this, resources.getSprite("menu/page_glow"), 400, 0);
		// Both glows pulse between the two colours and are handed the viewport, the top one with a
		// positive and the bottom one with a negative 60-unit pixel size.
		glowTop.animator = new PulseColorEffect(1.25f, 0xddddddff, 0x80ddddff, host.toPixelSize(60), viewport);
		
		Sprite glowBottom = new Sprite(host, this, resources.getSprite("menu/page_glow"), 400, 480);
		glowBottom.animator = new PulseColorEffect(1.25f, 0xddddddff, 0x80ddddff, -host.toPixelSize(60), viewport);				
		
		this.clickSoundId = resources.loadSound("sfx/pop1");			
		this.popSoundId = resources.loadSound("sfx/pop3");
	}	

	private void createWordItem(ResourceManager resources, int itemId, int packGroup, int packNumber, int y) {
		Label item;
		// Builds the translation key: group 2, number 3 gives pack_203, and number 10 gives
		// pack_210.
		String text = "pack_" + packGroup;  
		if (packNumber < 10) text += "0";			
		text += packNumber; 
		
		Sprite itemSprite = new Sprite(host, viewport.content, resources.getSprite("menu/menu_item"), 0, y);
		itemSprite.frame = 0xbbffffff;
		item  = new Label(host, itemSprite, resources.translate(text), -97, 0, 398, 64);
		item.fontSize = 5; 
		item.shadowDx = 0;
		item.shadowDy = 0;
		item.shadowed = true;
		item.size = 32.0F;
		item.color = 0xffffffff;		
		item.setBorderWidth(host, 4);
		
		// A pack with no key or an empty word list gets a not-available badge and no learn button
		// or status label, and refreshPackItem and invalidate both skip such rows.
		if (game.gameState.packKeysPrimary[itemId] == null || game.gameState.packKeysPrimary[itemId].getWordCount() == 0) {
			Sprite buynowSprite = new Sprite(host, itemSprite, resources.getSprite("menu/btn_buynow"), 223, 0);
			buynowSprite.frame = 0xffff6060;			
			item  = new Label(host, buynowSprite, resources.translate("not_avail"), 0, 0, 190, 72);
			item.color = 0xff000000;		
			item.shadowDx = 2;
			item.shadowDy = 1;	
			item.size = 20.0F;
			item.fontSize = 1; 			
		} else {
			// invalidate replaces this placeholder text with the word counts.
			item = new Label(host, itemSprite, "XXX", -97, 0, 398, 64);
			item.shadowDy = 1;
			item.shadowDx = 0;
			item.fontSize = 1; 			
			item.size = 24.0F;
			item.color = 0xffcccccc;
			statusLabels[itemId] = item;
			
			Texture btnImage = resources.getSprite("menu/btn_learn");
			Button learnButton = new Button(host, itemSprite, btnImage, btnImage, 223, 0);
			learnButton.listener = this;
			learnButton.normalFrame = 0xffffffff;
			learnButton.pressedFrame = 0xffcccccc;
			learnButton.disabledFrame = 0xffffcccc;			
			learnButton.normalLabel = new Label(host, learnButton, resources.translate("pack_learn"), 0, 0, 190, 72);
			learnButton.normalLabel.color = 0xff000000;
			learnButton.normalLabel.shadowDx = 2;
			learnButton.normalLabel.shadowDy = 1;
			learnButton.normalLabel.size = 20.0F;
			learnButton.normalLabel.fontSize = 1; 
			// high bit marks a pack learn button, the low byte holds the pack index
			learnButton.zOrder = Integer.MIN_VALUE + itemId;  
			learnButtons[itemId] = learnButton;			
		}		
	}		
	
	private void createPackItem(ResourceManager resources, String text, int category, String packName, int count, int y) {
		Label item;
		
		Sprite itemSprite = new Sprite(host, viewport.content, resources.getSprite("menu/menu_item"), 0, y);
		itemSprite.frame = 0xbbffffff;
		item  = new Label(host, itemSprite, resources.translate(text), -97, 0, 398, 64);
		item.fontSize = 5; 
		item.shadowDx = 0;
		item.shadowDy = 0;
		item.shadowed = true;
		item.size = 32.0F;
		item.color = 0xffffffff;		
		item.setBorderWidth(host, 4);
		
		item = new Label(host, itemSprite, count + " " + this.resources.translate("count_words"), -97, 0, 398, 64);
		item.shadowDy = 1;
		item.shadowDx = 0;
		item.fontSize = 1; 
		item.size = 24.0F;
		item.color = 0xffcccccc;
		
		Texture btnImage = resources.getSprite("menu/btn_download");
		Button downloadButton = new Button(host, itemSprite, btnImage, btnImage, 223, 0);
		downloadButton.listener = this;
		downloadButton.normalFrame = 0xffffeeee;
		downloadButton.pressedFrame = 0xffcccccc;
		downloadButton.disabledFrame = 0xffff6060;			
		downloadButton.normalLabel = new Label(host, downloadButton, resources.translate("lang_pack_download"), 0, 0, 190, 72);
		downloadButton.normalLabel.color = 0xff000000;
		downloadButton.normalLabel.shadowDx = 2;
		downloadButton.normalLabel.shadowDy = 1;
		downloadButton.normalLabel.size = 20.0F;
		downloadButton.normalLabel.fontSize = 1; 
		// This zOrder keeps the high bit clear, so the learn-button test in onButtonClick cannot
		// match a bundle button; bundle buttons are already matched by identity before that test.
		downloadButton.zOrder = 0x10000000 + category;  
		downloadButtons[category] = downloadButton;
		packFileNames[category] = packName;
		downloaded[category] = false;		
	}		
	
	private void updatePackBuyAchievement() {
		// Passes the enabled pack count minus three to the achievement manager.
		game.achievementManager.onPacksBought(this.data.countEnabledPacks() - 3);		
	}
	
	@Override
	public String getFileName(int packIndex) {
		// Builds the same archive name that startDownload queues, so onDownloadComplete loads the
		// file just fetched.
		return PlayerProfile.buildPackId(data.packKeysSecondary[packIndex].packGroup, data.packKeysSecondary[packIndex].packNumber) + ".zip";
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
		
		if (game.gameState.graphicQuality == -2) {
	    	this.background.setImage(host, resources.loadSprite("bg/main/bgnone", false, false, true));
	    } else {
	    	this.background.setImage(host, resources.loadSprite("bg/main/bgconfig", false, false, true));
	    }		
		
		countLabel.text = resources.translate("learn_words_count") + ": " + game.gameState.newWordsCount;
		// Inverse of onProgressChanged: 25 new words puts the slider at position 3.
		slider.progress = (game.gameState.newWordsCount - 10) / 5;
		
		for (int i = 0; i < 30; i++) {
			refreshPackItem(i);
			
			Label lbl = statusLabels[i];
			// Once count is positive the label shows progress against the total, for example 12 /
			// 50 followed by the translated unit; otherwise it shows only the total.
			if (lbl != null && data.packs[i] != null && data.packKeysPrimary[i] != null) {
				if (data.packs[i].count > 0) {
					lbl.text = "" + data.packs[i].count + " / " + data.packKeysPrimary[i].getWordCount() + " " + resources.translate("count_words");					
				} else {
					lbl.text = "" + data.packKeysPrimary[i].getWordCount() + " " + resources.translate("count_words");					
				}
			}
		}
		
		// Runs after the per-row refresh so the bundle colours reflect the same flags.
		updateCategoryButtons();
	}

	@Override
	public void onDownloadFailed(String fileId, int packIndex) {
		// Clearing the flag makes the row show its download button again, and a new click can then
		// queue the pack.
		data.packs[packIndex].downloading = false;
		refreshPackItem(packIndex);
        game.activity.showMessage(resources.translate("lang_pack_download_fail"));
	}

	@Override
	public void onProgress(String fileId, int packIndex, int currentPosition, int length) {
		// The first progress call marks the pack as downloading and refreshes its row once.
		if (!data.packs[packIndex].downloading) {
			data.packs[packIndex].downloading = true;
			refreshPackItem(packIndex);
		}
		// The percentage is truncated: 512 of 2048 gives 25%, and a zero or negative length shows
		// 0%.
		if (length <= 0) {
			learnButtons[packIndex].normalLabel.text = "0%";
		} else {
			learnButtons[packIndex].normalLabel.text = (int)(100f * (float)currentPosition / (float)length) + "%";
		}
	}

    @Override
    public boolean onButtonClick(Button button) {
    	// The sound plays on every click, including clicks that no branch below handles.
    	resources.playSound(this.popSoundId);
    	
    	if (button == rescheduleButton) {
            // Rescheduling happens only when the dialog reports a click, in
            // RescheduleConfirmListener.
            dialogs.showMessageWithListener(resources.translate("confirm_reschedule_repeats"), 
            		new RescheduleConfirmListener(this));
            return true;
    	}
    	
    	for (int i = 0; i < 4; i++) {
    		if (button == downloadButtons[i]) {
    			if (downloaded[i]) {
    				// The all-groups bundle scrolls to the first group. 840 is ten rows of 84, so
    				// each later group lies one block further down.
    				if (i >= 3) i = 0;
					viewport.setOffset(viewport.maxOffset - host.toPixelSize(680 + i * 840), false);
					viewport.updateChildren(0.0001f, true);
    			} else {
                    if (!game.activity.iabReady) {
                    	game.activity.showMessage("In-app billing not supported!\nPlease update Google Play services.");
	    	        } else {     
	                    // The product id is the bundle name followed by a dot and the language
	                    // code.
	                    String packFile = packFileNames[i] + "." + game.activity.getGameConfig().getLanguageCode();
	                    game.activity.purchase(packFile);
	    	        }
    			}
                return true;
    		} 
    	}
    	
		// The packIndex bound and the null check guard the array reads that follow.
		if ((button.zOrder & 0x80000000) != 0) {
			int packIndex = button.zOrder & 0x000000ff;
			if (packIndex < 30 && data.packs[packIndex] != null &&
				!data.packs[packIndex].locked) {	
				
				// A pack whose paused flag is false is offered for purchase instead of being
				// downloaded or toggled.
				if (!data.packs[packIndex].paused) {
	                if (!game.activity.iabReady) {
	                	game.activity.showMessage("In-app billing not supported!\nPlease update Google Play services.");
	                } else {   
	                	String packFile = PlayerProfile.buildDlcPackName(data.packKeysSecondary[packIndex].packGroup, data.packKeysSecondary[packIndex].packNumber, game.activity.getGameConfig().getLanguageCode());
	                      
	                    game.activity.purchase(packFile);
	                }
	                return true;
	            }
		    				
				// A pack that is not muted and not downloading has its archive queued, and its
				// flags are left unchanged.
				if (!data.packs[packIndex].muted && !data.packs[packIndex].downloading) {
					startDownload(packIndex);
					refreshPackItem(packIndex);
					return true;
				}				
				
				// With count above zero, a cleared pack toggles between cleared and
				// cleared-plus-finished and never loses cleared here; with count zero, it toggles
				// between cleared and not cleared.
				if (data.packs[packIndex].finished) {
					data.packs[packIndex].finished = false;
				} else if (data.packs[packIndex].cleared) {
					if (data.packs[packIndex].count > 0) {
						data.packs[packIndex].finished = true;
					} else {
						data.packs[packIndex].cleared = false;
					}
				} else {
					data.packs[packIndex].cleared = true;
					data.packs[packIndex].finished = false;
				}
				refreshPackItem(packIndex);
				return true;
			}
		}    	
        return false;
    }		

	@Override
	public boolean onProgressChanged(SliderThumb thumb) {
		if (thumb == slider) {
			// Slider position 0 gives 10 new words and position 6 gives 40, in steps of 5.
			game.gameState.newWordsCount = thumb.progress * 5 + 10;
			countLabel.text = resources.translate("learn_words_count") + ": " + game.gameState.newWordsCount;
			resources.playEffect("sfx/click");			
			return true;
		}   					
		return false;
	}

	@Override		
    public String getTitle(int packIndex) {
		// Uses the same key scheme as createWordItem, read from packKeysSecondary.
		String text = "pack_" + data.packKeysSecondary[packIndex].packGroup;  
		if (data.packKeysSecondary[packIndex].packNumber < 10) text += "0";			
		text += data.packKeysSecondary[packIndex].packNumber; 
		return resources.translate(text);
    }	
    
	@Override
	public void prepare() {
		super.prepare();
		// Recomputes the achievement each time the screen is prepared.
		updatePackBuyAchievement();
	}

	@Override
	public void onDownloadComplete(String fileId, int packIndex) {
		data.packs[packIndex].downloading = false;
		// Setting muted switches the row to its learn state in refreshPackItem and stops
		// startDownload from queueing the pack again.
		data.packs[packIndex].muted = true;
		// The archive is looked up in the downloader's folder under the name getFileName builds
		// for this row.
		resources.loadArchive(game.downloader.downloadDir + "/" + getFileName(packIndex));
		refreshPackItem(packIndex);
        // Both placeholders in the translated message are filled with fileId.
        game.activity.showMessage(resources.translate("lang_pack_download_success").replace("$count$", fileId).replace("$button$", fileId));
	}
	
    protected void refreshPackItem(int packIndex) {
    	if (learnButtons[packIndex] != null) {
    		// Colour, visibility and frame are reset first, so each branch below sets only what
    		// differs.
    		learnButtons[packIndex].normalLabel.color = 0xff000000;
    		learnButtons[packIndex].visible = true;
    		learnButtons[packIndex].normalFrame =  0xffffffff;
    		statusLabels[packIndex].color = 0xffcccccc;
    		
    		// The branches run in order. paused false shows the download image on a tinted frame
    		// with a dimmed status. Paused but not muted shows the download image and hides the
    		// button while downloading. Muted with count equal to capacity hides the button.
    		// Otherwise the image follows cleared and finished.
    		if (!game.gameState.packs[packIndex].paused) {
    			Texture btnImage = resources.getSprite("menu/btn_download");
    	    	learnButtons[packIndex].normalImage = btnImage;
    	    	learnButtons[packIndex].pressedImage = btnImage;
    			learnButtons[packIndex].setText(resources.translate("lang_pack_download")); 
    			learnButtons[packIndex].normalFrame = 0xffffbbbb;  		
    			statusLabels[packIndex].color = 0x70cccccc;    			
    		} else {
    			if (!game.gameState.packs[packIndex].muted) {
        			Texture btnImage = resources.getSprite("menu/btn_download");
        	    	learnButtons[packIndex].normalImage = btnImage;
        	    	learnButtons[packIndex].pressedImage = btnImage;
        			learnButtons[packIndex].setText(resources.translate("lang_pack_download")); 	    			
    				learnButtons[packIndex].visible = game.gameState.packs[packIndex].downloading == false;
    				learnButtons[packIndex].disabledFrame = 0xff60ff60;
    			} else {    		
    	    		learnButtons[packIndex].setText(resources.translate("pack_learn"));    		    		
    				if (game.gameState.packs[packIndex].count == game.gameState.packs[packIndex].capacity) {
    					learnButtons[packIndex].normalLabel.color = 0x00000000;
    					Texture btnImage = resources.getSprite("menu/btn_learn_start");
    	    	    	learnButtons[packIndex].normalImage = btnImage;
    	    	    	learnButtons[packIndex].pressedImage = btnImage;
    					learnButtons[packIndex].visible = false;
    					learnButtons[packIndex].disabledFrame = 0xff8080ff;
    				} else {
    					if (game.gameState.packs[packIndex].cleared) {
    						if (game.gameState.packs[packIndex].finished) {
    							Texture btnImage = resources.getSprite("menu/btn_learn_pause");
    			    	    	learnButtons[packIndex].normalImage = btnImage;
    			    	    	learnButtons[packIndex].pressedImage = btnImage;
    							learnButtons[packIndex].normalLabel.color = 0x60000000;
    						} else {
    							Texture btnImage = resources.getSprite("menu/btn_learn_start");
    			    	    	learnButtons[packIndex].normalImage = btnImage;
    			    	    	learnButtons[packIndex].pressedImage = btnImage;
    						}
    					} else {
    						Texture btnImage = resources.getSprite("menu/btn_learn");
    		    	    	learnButtons[packIndex].normalImage = btnImage;
    		    	    	learnButtons[packIndex].pressedImage = btnImage;
    					}	
    				}
    			}
    		}
    	}
    } 	    
    
	@Override
	public boolean onBackPressed() {
		// Starts a learning session only when pendingStart is set, at least one selected and owned
		// pack exists, and buildSession succeeds; otherwise it goes back to the options screen.
		boolean anyActive = false;
		if (pendingStart) {
			pendingStart = false;
			
			for (int i = 0; i < 30; i++) {
				if (data.packs[i] != null &&
					data.packs[i].cleared && 
					data.packs[i].paused) {
					anyActive = true;
					break;
				}
			}
			if (anyActive && data.buildSession()) {
				if (data.helpShownLearn) {
					host.transition(game.learnScreen, 0.5f, 0f, 2);		
					return true;
				}
				// When helpShownLearn is false, the tutorial runs first; it is handed learnScreen
				// through setRange and entered with transition style 3.
				game.learnTutorial.setRange(1, -1, game.learnScreen);
				host.transition(game.learnTutorial, 0.5f, 0f, 3);							
				return true;				
			}
		}
		host.transition(game.optionsScreen, 0.5f, 0f, 2);		
		resources.playSound(this.clickSoundId);
		return true;
	}
	
	protected void startDownload(int packIndex) {			
		if (!data.packs[packIndex].muted && !data.packs[packIndex].downloading) {
			// downloading is set before queueing, so a second click cannot queue the same pack
			// twice.
			data.packs[packIndex].downloading = true;
			// The title passed to the downloader is the translated pack_<group><number> key.
			String packTitle = "pack_" + data.packKeysSecondary[packIndex].packGroup;  
			if (data.packKeysSecondary[packIndex].packNumber < 10) packTitle += "0";			
			packTitle += data.packKeysSecondary[packIndex].packNumber;   
			String downloadFileName = PlayerProfile.buildPackId(data.packKeysSecondary[packIndex].packGroup, data.packKeysSecondary[packIndex].packNumber) + ".zip";			
			game.downloader.queueDownload(downloadFileName, packIndex, this, resources.translate(packTitle));					
		}
	}	

	@Override
	public boolean onMenuPressed() {
		host.transition(game.titleScreen, 0.5f, 0f, 2);		
		resources.playSound(clickSoundId);
		return true;
	}		
	
	public void updateCategoryButtons() {
		int count1 = 0;
		// Each group's loop checks rows 1 to 9 of its ten, so rows 0, 10 and 20 are never checked.
		// It counts the rows that are null, have zero capacity or are paused.
		for (int j = 1; j < 10; j++) {	
			if (game.gameState.packs[j + 0] == null || 
				game.gameState.packs[j + 0].capacity == 0 || 
				game.gameState.packs[j + 0].paused) {
				count1++;
			}
		}
		int count2 = 0;
		for (int j = 1; j < 10; j++) {	
			if (game.gameState.packs[j + 10] == null ||
				game.gameState.packs[j + 10].capacity == 0 || 
				game.gameState.packs[j + 10].paused) {
				count2++;
			}
		}		
		int count3 = 0;
		for (int j = 1; j < 10; j++) {	
			if (game.gameState.packs[j + 20] == null || 
				game.gameState.packs[j + 20].capacity == 0 || 
				game.gameState.packs[j + 20].paused) {
				count3++;
			}
		}		
		// A group bundle turns green and counts as downloaded once two such rows exist (count1 of
		// 2 is enough); the all-groups bundle needs ten across the three groups.
		downloadButtons[0].normalFrame = count1 < 2 ? 0xffffbbbb : 0xffaaffaa;
		downloaded[0] = count1 >= 2;
		downloadButtons[1].normalFrame = count2 < 2 ? 0xffffbbbb : 0xffaaffaa;
		downloaded[1] = count2 >= 2;		
		downloadButtons[2].normalFrame = count3 < 2 ? 0xffffbbbb : 0xffaaffaa;
		downloaded[2] = count3 >= 2;
		downloadButtons[3].normalFrame = count1 + count2 + count3 < 10 ? 0xffffbbbb : 0xffaaffaa;
		downloaded[3] = count1 + count2 + count3 >= 10;		
		
		updatePackBuyAchievement();
	}  	
	
    public void refreshAll() {
		for (int i = 0; i < 30; i++) {
			// Unlike invalidate, this leaves the status labels and bundle buttons unchanged.
			refreshPackItem(i);
		}	    	
		updatePackBuyAchievement();    	
    }
}
