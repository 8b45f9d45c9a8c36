/*
 * Resumes the game whenever the language picker is cancelled, balancing the pause taken before it
 * was shown.
 */
package com.belvitia.lingling.core;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	final DialogHelper helper;

	DialogCancelListener(DialogHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.helper.game.resumeGame();
	}
}
