package com.belvitia.lingling.core;

/**
 * Holds the screen as busy with no end time until something replaces it.
 */
class IdleState implements GameState {

    final Game owner;

    IdleState(Game game) {
        owner = game;
    }

    @Override
    public GameState getNext() {
        return owner.scoreRevealState;
    }

    @Override
    public void update(float f, float f1) {
    }

    @Override
    public void enter(GameState state1) {
        owner.busy = true;
        owner.pickStage();
    }

    @Override
    public void leave(GameState state1, boolean flag) {
        owner.busy = false;
    }

    @Override
    public float getDuration() {
        return -1F;
    }
}
