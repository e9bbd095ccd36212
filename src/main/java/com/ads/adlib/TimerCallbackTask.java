/*
 * A TimerTask that calls target.onTimer on every run. Unlike RetryTask, it never cancels a Timer.
 */
package com.ads.adlib;

import java.util.TimerTask;

final class TimerCallbackTask extends TimerTask {
    private TimerTarget target;

    TimerCallbackTask(TimerTarget targetRef) {
        target = targetRef;
    }

    @Override
    public final void run() {
        this.target.onTimer();
    }
}
