package com.ads.adlib;

import java.util.TimerTask;

/**
 * Runs the task's execute again on the Timer's thread, not on the thread that scheduled it.
 */
final class RetryTask extends TimerTask {
    private NetworkTask task;

    RetryTask(NetworkTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.execute();
    }
}
