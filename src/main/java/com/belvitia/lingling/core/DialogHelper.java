/*
 * Shows Android alert dialogs on the game's activity, pausing the game before each one; the
 * listener classes of this package resume it when a button, a language pick or a cancel closes the
 * dialog.
 */
package com.belvitia.lingling.core;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogHelper {
	
	final GameEngine game;
	
	public DialogHelper(GameEngine game) { this.game = game; }

	public void showMessage(String message) {
		game.pauseGame();

		AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(game.resourceManager.translate("ok_button"), new DialogButtonListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void showMessageWithListener(String message, DialogInterface.OnClickListener listener) {
		game.pauseGame();

		AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
		builder.setMessage(message);
		builder.setCancelable(false);
		// The caller's listener handles OK and is in charge of resuming; Cancel resumes through
		// DialogButtonListener.
		builder.setPositiveButton(game.resourceManager.translate("ok_button"), listener);
		builder.setNegativeButton(game.resourceManager.translate("cancel_button"), new DialogButtonListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void showLanguagePicker(boolean forced) {
		String title = game.resourceManager.translate("sel_lang");
		// If translate hands back the key itself, an English title is used instead.
		if (title.equalsIgnoreCase("sel_lang")) title = "Select language";

		game.pauseGame();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
		builder.setTitle(title);
		// A forced picker can't be dismissed with back, so a language has to be chosen.
		builder.setCancelable(!forced);
		builder.setItems(game.activity.getResources().getStringArray(game.activity.getLanguageListId()), new DialogItemListener(this));
		builder.setOnCancelListener(new DialogCancelListener(this));
		AlertDialog alert = builder.create();
		
		alert.show();
	}

}
