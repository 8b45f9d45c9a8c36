package com.belvitia.lingling.core;

/**
 * A placeholder state that does nothing, ends at once and has no successor, so the machine goes
 * idle.
 */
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
    public void update(float f, float f2) {
    }

    @Override
    public void enter(GameState state1) {
    }

    @Override
    public void leave(GameState state1, boolean flag) {
    }

    @Override
    public float getDuration() {
        return 0.0f;
    }
}
