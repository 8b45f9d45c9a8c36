/*
 * Applies a pick from the language list: closes the dialog and resumes the game, then tells the
 * activity only if switchLanguage(which) accepts the new index.
 */
package com.belvitia.lingling.core;

import android.content.DialogInterface;

class DialogItemListener implements DialogInterface.OnClickListener {

	final DialogHelper helper;

	DialogItemListener(DialogHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		this.helper.game.resumeGame();

		if (this.helper.game.gameState.switchLanguage(which))
			this.helper.game.activity.onLanguageChanged();
	}
}
