/*
 * Each timer tick lowers the activity's shared countdown by one, then posts an empty message to
 * the activity's handler.
 */
package com.taldania.student.register;

import java.util.TimerTask;

final class ResendCountdownTask extends TimerTask {
    final IaskRegisterVerifiActivity activity;

    ResendCountdownTask(IaskRegisterVerifiActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.countdown = activity.countdown - 1;
        // The handler's thread, not this timer thread, processes the message after the count
        // changes.
        this.activity.countdownHandler.sendMessage(this.activity.countdownHandler.obtainMessage());
    }
}
