package com.belvitia.lingling.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.belvitia.lingling.billing.BillingHelper;
import com.belvitia.lingling.billing.BillingListener;
import com.belvitia.lingling.billing.BillingResultListener;
import com.belvitia.lingling.billing.Inventory;

import java.io.File;

/**
 * Base activity for the game; subclasses must override the configuration getters below, which
 * assert false and return placeholders here.
 */
public class LingLingActivity extends Activity {
	private final static String LOGTAG = "--LL--";
	
	// The in-app billing helper.
	protected BillingHelper billingHelper = null;
	
	/**
	 * Cleared in onDestroy together with the billing helper.
	 */
	protected Inventory pendingBilling = null;
	
    // The surface where the game will be drawn.
    public GamePanel surfacePanel;
    
    // Game engine.
    public GameEngine engine;
    
    // Ad controller.
    public Chartboost chartboost;
    
    // Has an interstitial been requested for caching?
    public boolean interstitialCached = false;
    
    public boolean iabReady = false;
    	
	 // Game configuration.
	protected GameConfig settings;
	
	/**
	 * Held here but never read.
	 */
	private int frameRate = 6;
	
	// Temporary pause flag.
	private boolean paused = false;
	
	// Temporary stop flag.
	private boolean stopped = false;

	// Listeners for in-app billing and ad callbacks.
	BillingListener inventoryListener = new ActivityCallback(this);
	private BillingResultListener purchaseResultListener = new PurchaseFinishedHandler(this);
	private BillingListener setupListener = new InventoryQueryHandler(this);
	private ChartboostDelegate chartboostListener = new ChartboostListener(this);
	
	//
	// Public Methods.
	//

	public String getVersionName() {
		// Returned when the package lookup throws NameNotFoundException, which is swallowed.
		String version = "1.0.0";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	public void purchase(String SKU) {
		// Request code 19701 must match what the billing helper expects in handleActivityResult,
		// or the purchase result falls through to super.
		billingHelper.launchPurchaseFlow(this, SKU, 19701, purchaseResultListener, "");
	}	
	
	public void setLoading(boolean isLoading) {
		// Show or hide loading panel.
		runOnUiThread(new ShowPanelTask(this, isLoading));
	}
	
	/**
	 * Maps a product code to a flat index: pack 1 levels 1-10 give 0-9, pack 2 gives 10-19, pack 3
	 * gives 20-29. For example pack 2 level 3 gives 12. Returns -1 if no code matches.
	 */
	int indexOfCode(String code) {
		int index = 0;
		for (int level = 1; level <= 10; ++level) {
			String dlcPiece = PlayerProfile.buildDlcPackName(1, level, getGameConfig().getLanguageCode());
			if (dlcPiece.equals(code))
				return index;
			++index;
		}
		for (int level = 1; level <= 10; ++level) {
			String dlcPiece = PlayerProfile.buildDlcPackName(2, level, getGameConfig().getLanguageCode());
			if (dlcPiece.equals(code))
				return index;
			++index;
		}
		for (int level = 1; level <= 10; ++level) {
			String dlcPiece = PlayerProfile.buildDlcPackName(3, level, getGameConfig().getLanguageCode());
			if (dlcPiece.equals(code))
				return index;
			++index;
		}
		return -1;
	}
	
	
	public void restartApp() {
	     Intent intent = getBaseContext().getPackageManager()
	                .getLaunchIntentForPackage(getBaseContext().getPackageName());
	     // CLEAR_TOP drops activities above the launch activity so the app starts again from its
	     // entry screen.
	     intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	     startActivity(intent);
	}
	
	/**
	 * Show a message.
	 * @param message The message to show.
	 */
	public void showMessage(String message) {
    	runOnUiThread(new ToastTask(this, this, message));
	}
	
	/*
	 * Determine if there is a cached interstitial. 
	 */
	public boolean isInterstitialReady() {
		// Both conditions must hold: a cache must have been requested here, and the ad SDK must
		// report a cached interstitial.
		return (interstitialCached == true) && chartboost.hasCachedInterstitial();
	}
	
	/**
	 * Cache an interstitial in case we want to show one.
	 */
	public void cacheInterstitial() {
		interstitialCached = true;
		chartboost.cacheInterstitial();
	}
	
	public void scheduleNotification(String errMsg) {
	    assert false;
	}	

	/**
	 * Told by PlayerProfile when 3 or fewer packs are enabled: a player who has bought little gets
	 * interstitials, so one is cached.
	 */
	public void onFewPacksEnabled() {
		cacheInterstitial();
	}

	/**
	 * A new language is loaded only at start-up, so the app restarts.
	 */
	public void onLanguageChanged() {
		restartApp();
	}

	/**
	 * The engine, which lays the 800x480 design area out on the screen.
	 */
	public GameEngine getEngine() {
		return engine;
	}

	/**
	 * Show a cached interstitial.
	 */
	public void showInterstitialIfReady() {
		// Only show interstitials for the first three levels.
		if (engine.gameState.getLevel() <= 3)
			if (chartboost.hasCachedInterstitial())
				chartboost.showInterstitial();
	}	
	
	public void scanMediaFile(String filePath) {
		// MediaScannerConnection.scanFile needs API level 8, so older devices skip the scan.
		if (Build.VERSION.SDK_INT >= 8)
			MediaScannerConnection.scanFile(this, new String[] { filePath }, null, null);
	}
	
	/*
	 * Start an inventory query.
	 */
	public void registerPurchaseListener() {
		billingHelper.queryInventory(setupListener);
	}

	public void openUrl(String location) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + location));
		startActivity(browserIntent);		
	}
	
	public void openMarket(String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + packageName));
		startActivity(intent);		
	}
	
	public boolean isExternalStorageAvailable() {
	    String state = Environment.getExternalStorageState();
	    // Read-only media counts as available; use isExternalStorageWritable before writing.
	    return Environment.MEDIA_MOUNTED.equals(state) ||
	        Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	public boolean isExternalStorageWritable() {
	    String state = Environment.getExternalStorageState();
	    return Environment.MEDIA_MOUNTED.equals(state);
	}
	
	public String getExternalDataDir() {
		File externalRoot = Environment.getExternalStorageDirectory();
		String directory = externalRoot.getPath() + "/Android/data/" + getPackageName() + "/files";
		File myFile = new File(directory + "/");
		// Creates the directory tree if it is missing; the result of mkdirs is not checked.
		myFile.mkdirs();
		return directory;
	}

	public String getPicturesDir() {
		File path;
		// getExternalStoragePublicDirectory needs API level 8; older devices build the Pictures
		// path by hand.
		if (Build.VERSION.SDK_INT >= 8) {
			path = Environment.getExternalStoragePublicDirectory(
        			Environment.DIRECTORY_PICTURES);
		} else {
			File externalRoot = Environment.getExternalStorageDirectory();
			path = new File(externalRoot.getPath() + "/Pictures/");
		}
    	path.mkdirs();
		return path.getPath();
	}	
	
	//
	// Methods To Be Overriden By Subclasses.
	//
	
	public int getLanguageListId() {
		assert false;
		return 0;
	}
	
	/**
	 * Obtain the in-game configuration settings.
	 */
	public GameConfig getGameConfig() {
		assert false;
		return null;
	}

	/**
	 * Obtain Chartboost App ID.
	 * @return The Chartboost app ID.
	 */
	public String getChartboostAppId() {
		assert false;
		return "";
	}

	/**
	 * Obtain Chartboost Signature.
	 * @return The Chartboost signature.
	 */
	public String getChartboostSignature() {
		assert false;
		return "";
	}
	
	public String getPublicKey() {
		assert false;
		return "";
	}
	
	//
	// Overriden Life-Cycle Methods.
	//
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The closing parenthesis is missing from the log text.
        Log.d(LOGTAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        
        // Try handling the on-app purchase result first.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data))
        	super.onActivityResult(requestCode, resultCode, data);
        else
            Log.d(LOGTAG, "onActivityResult handled by IABUtil.");
    }    
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// requestWindowFeature must run before setContentView, or the platform throws.
    	super.onCreate(savedInstanceState);

    	// Eliminate the title bar.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Set up the surface.
        surfacePanel = new GamePanel(this);
        setContentView(surfacePanel);
        
        // Set volume to modify music volume.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
    	// Chartboost must be set up before the first onStart, which calls chartboost.onStart and
    	// startSession.
    	chartboost = Chartboost.sharedChartboost();       
    	chartboost.onCreate(this, getChartboostAppId(), getChartboostSignature(), chartboostListener);

    	// Create the billing helper.
    	billingHelper = new BillingHelper(this, getPublicKey());
    	billingHelper.setDebugLogging(true);
        
        // Start in-app billing setup.
        billingHelper.startSetup(new IabSetupHandler(this));
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// The engine is created by GamePanel during onCreate, so it can be null if
    	// onCreate did not reach that point.
    	if (engine != null) {
    		// Clean-up the game engine and release resources.
    		if (engine.assetLoader != null)
    			engine.assetLoader.cancel();
    		if (engine.resourceManager != null)
    			engine.resourceManager.clearCaches();
    		if (engine.downloader != null)
    			engine.downloader.stop();
    	}
    	pendingBilling = null;
    	// Shutdown InApp billing.
    	if (billingHelper != null) {
    		billingHelper.dispose();
    		billingHelper = null;
    	}
    	
		// This call assumes onCreate got far enough to assign chartboost.
		chartboost.onDestroy(this);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
    	// Process the key press & determine if the event should be consumed.
    	boolean handled = true;
    	
    	// An empty branch consumes Back when the ad SDK handles it or the scene consumes it;
    	// Search and Camera keys are also swallowed.
    	if (keyCode == KeyEvent.KEYCODE_BACK && (chartboost.onBackPressed() || surfacePanel.onBackPressed()));
    	else if (keyCode == KeyEvent.KEYCODE_MENU) {
    		// The return value is ignored; Menu is consumed whatever the result.
    		surfacePanel.onMenuPressed();
    	} else if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_CAMERA);
    	else
    		handled = super.onKeyDown(keyCode, msg);
    	
    	return handled;
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	
    	// We want to take a break.
    	surfacePanel.pauseGame();
    	// Both flags are set so that the resume waits for window focus. onWindowFocusChanged
    	// clears stopped when focus returns and then resumes the game.
    	stopped = true;
    	paused = true;
    }
    
    @Override
    public void onRestart() {
    	super.onRestart();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// After onPause, stopped is still true, so the resume is left to onWindowFocusChanged
    	// until the window regains focus.
    	if (!stopped) {
	    	paused = false;
	    	surfacePanel.resumeGame();
    	}
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	// The game resumes on every start, even before onResume and focus.
    	surfacePanel.resumeGame();
		chartboost.onStart(this);
		chartboost.startSession();
    }
    
    @Override
    public void onStop() {
    	super.onStop();

		chartboost.onStop(this);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	// Losing focus blocks onResume from resuming the game. Regaining focus resumes it only if
    	// onPause set paused.
    	stopped = !hasFocus;
    	
    	if (paused && hasFocus) {
    		paused = false;
    		surfacePanel.resumeGame();
    	}
    }
}
