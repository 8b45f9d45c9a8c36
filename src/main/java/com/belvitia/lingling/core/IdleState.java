/*
 * Sets the owning game busy and picks a stage on entry, then clears busy on leave.
 */
package com.belvitia.lingling.core;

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
    public void update(float delta, float stateTime) {
    }

    @Override
    public void enter(GameState previous) {
        owner.busy = true;
        owner.pickStage();
    }

    @Override
    public void leave(GameState next, boolean finished) {
        owner.busy = false;
    }

    @Override
    public float getDuration() {
        // A negative duration means StateMachine never advances past this state by itself; a
        // transitionTo call must replace it.
        return -1F;
    }
}
