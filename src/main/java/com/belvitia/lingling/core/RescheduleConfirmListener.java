/*
 * On any dialog button, since which is never checked, calls rescheduleDueItems(200) on the game
 * state and then resumes the game.
 */
package com.belvitia.lingling.core;

import android.content.DialogInterface;

class RescheduleConfirmListener implements DialogInterface.OnClickListener {
	final LanguagePackScreen screen; 
	
	RescheduleConfirmListener(LanguagePackScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		screen.game.gameState.rescheduleDueItems(200);
		screen.game.resumeGame();		
	}
}
