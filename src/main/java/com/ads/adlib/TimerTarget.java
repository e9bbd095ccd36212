package com.ads.adlib;

/**
 * Receives the ticks of a TimerCallbackTask.
 */
interface TimerTarget {
    /**
     * Ticks scheduled on a java.util.Timer arrive on the timer's own thread, not the main thread.
     */
    void onTimer();
}
