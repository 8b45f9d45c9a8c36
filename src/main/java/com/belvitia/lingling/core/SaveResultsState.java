/*
 * Ends a round. enter hides the game layers, computes the final score, fills and shows the results
 * screen, records the best score, deactivates input and reports the score to achievements. A
 * negative duration and null successor mean StateMachine never leaves this state by itself.
 */
package com.belvitia.lingling.core;

class SaveResultsState implements GameState {

    final Game owner;

    SaveResultsState(Game game) {
        owner = game;
    }

    @Override
    public GameState getNext() {
        return null;
    }

    @Override
    public void update(float delta, float stateTime) {
    }

    @Override
    public void enter(GameState previous) {

        owner.spriteLayer.enabled = false;
        owner.textLayer.enabled = false;
        // Computed first because setResults, recordBestScore and onScore all read finalScore.
        owner.finalScore = owner.computeScore();
        owner.game.resultsScreen.setResults(
                owner.score,
                owner.level,
                owner.sizeFactor(),
                owner.achievementFactor(),
                owner.weightedFactor(),
                owner.finalScore);
        owner.host.popScene(owner.game.resultsScreen);
        // recordBestScore's result is handed to the menu screen for display there.
        owner.game.highScoreScreen.selectedIndex = owner.progress.recordBestScore(owner.finalScore, owner.level);
        owner.active = false;
        owner.busy = false;
        owner.inputIndex = 0;
        owner.game.achievementManager.onScore(owner.finalScore);
    }

    @Override
    public void leave(GameState next, boolean finished) {
    }

    @Override
    public float getDuration() {
        return -1F;
    }
}
