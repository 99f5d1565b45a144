package com.dravaria.portal;

/**
 * Base of the portal worker threads: run() loops while {@link #running} is true.
 */
abstract class StoppableThread extends Thread {

    /**
     * Volatile so that a stopThread call from another thread is seen by the loop.
     */
    protected volatile boolean running;

    /**
     * Ends the loop after its current step.
     */
    void stopThread() {
        running = false;
    }
}
