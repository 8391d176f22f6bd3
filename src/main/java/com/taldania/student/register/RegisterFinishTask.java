/*
 * A TimerTask that, when its timer fires, sends an empty message with code 0 to the given
 * activity's finishHandler.
 */
package com.taldania.student.register;

import java.util.TimerTask;

final class RegisterFinishTask extends TimerTask{
	final IaskRegisterGradPassActivity activity;

    RegisterFinishTask(IaskRegisterGradPassActivity passwordActivity)
    {
        super();
        activity = passwordActivity;
    }

    public final void run()
    {
        activity.finishHandler.sendEmptyMessage(0);
    }
}
