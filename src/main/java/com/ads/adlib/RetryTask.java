/*
 * A one-shot TimerTask that cancels its own Timer, so that Timer's thread ends. It then reruns
 * execute on the same NetworkTask instance.
 */
package com.ads.adlib;

import java.util.Timer;
import java.util.TimerTask;

final class RetryTask extends TimerTask {
    private NetworkTask task;
    private Timer timer;

    RetryTask(NetworkTask task, Timer timer) {
        this.task = task;
        this.timer = timer;
    }

    @Override
    public final void run() {
        this.timer.cancel();
        this.task.execute();
    }
}
