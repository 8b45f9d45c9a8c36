/*
 * An empty state whose zero duration and null successor make StateMachine leave it after one
 * update, leaving no current state unless another state is queued.
 */
package com.belvitia.lingling.core;

class NoOpState implements GameState {

    final StarburstScreen owner;

    NoOpState(StarburstScreen starburstScreen) {
        owner = starburstScreen;
    }

    @Override
    public GameState getNext() {
        return null;
    }

    @Override
    public void update(float deltaTime, float stateTime) {
    }

    @Override
    public void enter(GameState previous) {
    }

    @Override
    public void leave(GameState next, boolean backwards) {
    }

    @Override
    public float getDuration() {
        return 0.0f;
    }
}
