/*
 * Updates the verification screen's resend button on each message. The label shows the resend text
 * with the activity's current countdown in brackets. Once the countdown is zero, the handler
 * restores the plain label, purges and cancels the activity's timer if one exists, and makes the
 * button black and enabled again.
 */
package com.taldania.student.register;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.taldania.student.R;

final class CountdownHandler extends Handler {
    final IaskRegisterVerifiActivity activity;

    CountdownHandler(IaskRegisterVerifiActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        this.activity.resendButton.setText(this.activity.getString(R.string.resendcode) + "(" + this.activity.countdown + ")");
        if (this.activity.countdown == 0) {
            this.activity.resendButton.setText(this.activity.getString(R.string.resendcode));
            if (activity.countdownTimer != null) {
                this.activity.countdownTimer.purge();
                this.activity.countdownTimer.cancel();
            }
            this.activity.resendButton.setTextColor(Color.BLACK);
            this.activity.resendButton.setEnabled(true);
        }
        super.handleMessage(message);
    }
}
