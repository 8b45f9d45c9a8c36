/*
 * Closes the dialog when its button is pressed and resumes the game that DialogHelper paused
 * before showing it.
 */
package com.belvitia.lingling.core;

import android.content.DialogInterface;

class DialogButtonListener implements DialogInterface.OnClickListener {

	final DialogHelper helper;

	DialogButtonListener(DialogHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		this.helper.game.resumeGame();
	}
}
