package com.taldania.student.register;

import java.util.TimerTask;

final class CountdownTask2 extends TimerTask {
    final IaskRegisterVerifiActivity activity;

    CountdownTask2(IaskRegisterVerifiActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        IaskRegisterVerifiActivity verifyActivity = this.activity;
        verifyActivity.countdown = verifyActivity.countdown - 1;
        this.activity.timeoutHandler.sendMessage(this.activity.timeoutHandler.obtainMessage());
    }
}
