/*
 * A listener for the options menu's load-profile dialog: on any click it imports the profile, then
 * resumes the game, ignoring which.
 */
package com.belvitia.lingling.core;

import android.content.DialogInterface;

class ProfileLoadConfirm implements DialogInterface.OnClickListener {

    final OptionsMenu owner;

    ProfileLoadConfirm(OptionsMenu optionsMenu) {
        owner = optionsMenu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.game.gameState.importProfile();
        owner.game.resumeGame();
    }
}
