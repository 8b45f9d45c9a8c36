package com.belvitia.lingling.core;

import java.util.LinkedList;

/**
 * Runs one GameState at a time. A state moves on when its duration has elapsed, and the next one
 * comes from the queue if it has entries, otherwise from getNext().
 */
public class StateMachine {

    private float stateTime = 0.0f;
    private GameState current = null;
    private LinkedList queue = new LinkedList();

    public StateMachine() {
    }

    private void switchTo(GameState nextState, boolean finished) {
        // Switching to the current state again does nothing, so enter and leave are not re-run.
        if (nextState != current) {
            if (current != null) {
                // leave is called before the next state's enter, and each is given the other
                // state. finished is true only for automatic advances made in update.
                current.leave(nextState, finished);
            }
            if (nextState != null) {
                nextState.enter(current);
            }
            current = nextState;
            stateTime = 0.0f;
        }
    }

    public GameState getCurrent() {
        return current;
    }

    public void update(float deltaTime) {

        if (current == null) {
            if (queue.isEmpty()) {
                return;
            }
            // When idle, the head of the queue is started. It runs its first update in this same
            // call.
            transitionTo((GameState) queue.removeFirst());
        }

        // A negative duration keeps the state running until it is replaced
        float stateDuration = current.getDuration();
        if (stateTime <= stateDuration || stateDuration < 0.0f) {
            current.update(deltaTime, stateTime);
            // The check is stateTime <= duration, so the state gets one update at or after its end
            // time before it is switched.
            if (stateDuration >= 0.0f) {
                stateTime += deltaTime;
            }
        } else {
            if (queue.isEmpty()) {
                switchTo(current.getNext(), true);
            } else {
                switchTo((GameState) queue.removeFirst(), true);
            }
        }
    }

    public void transitionTo(GameState nextState) {
        switchTo(nextState, false);
    }

    public void clearQueue() {
        queue.clear();
    }

    public void enqueue(GameState state) {
        if (state != null) {
            queue.addLast(state);
        }
    }
}
