/*
 * Contract for timed states run by StateMachine: enter, repeated update while within getDuration,
 * leave, then getNext picks the successor.
 */
package com.belvitia.lingling.core;

public interface GameState {

    public GameState getNext();

    public void update(float delta, float stateTime);

    public void enter(GameState previous);

    public void leave(GameState next, boolean finished);

    public float getDuration();
}
