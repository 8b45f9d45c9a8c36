/*
 * Shows the achievement screen on entry when any achievements are unannounced, and keeps the game
 * busy. getDuration is read on every update: it stays negative while any remain unannounced, then
 * becomes 1 second if the screen was shown or 0 otherwise. After that, the state moves on to
 * scoreRevealState.
 */
package com.belvitia.lingling.core;

class WaitForInputState implements GameState {

    final Game owner;
    private boolean armed;

    WaitForInputState(Game game) {
        owner = game;
        armed = false;
    }

    @Override
    public GameState getNext() {
        return owner.scoreRevealState;
    }

    @Override
    public void update(float delta, float stateTime) {
    }

    @Override
    public void enter(GameState previous) {

        owner.busy = true;
        armed = false;

        if (owner.game.achievementManager.hasUnannounced()) {
            owner.host.popScene(owner.game.achievementScreen);
            armed = true;
        }
    }

    @Override
    public void leave(GameState next, boolean flag) {
        owner.busy = false;
    }

    @Override
    public float getDuration() {
        // A negative duration stops stateTime from advancing, so the 1-second wait counts from
        // when the last achievement is announced.
        return owner.game.achievementManager.hasUnannounced()
                ? -1f
                : (armed ? 1f : 0f);
    }
}
