package com.taldania.student.register;

import java.util.TimerTask;

final class CountdownTask extends TimerTask{
	final IaskRegisterGradPassActivity activity;

    CountdownTask(IaskRegisterGradPassActivity activity1)
    {
        super();
        activity = activity1;
    }

    public final void run()
    {
        activity.finishHandler.sendEmptyMessage(0);
    }
}
