package com.taldania.student.register;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.taldania.student.IaskLoginActivity;

final class RegisterFinishHandler extends Handler{
	final IaskRegisterGradPassActivity activity;

    RegisterFinishHandler(IaskRegisterGradPassActivity activity1)
    {
        super();
        activity = activity1;
    }

    // Opens the login screen and closes every screen of the registration flow
    public final void handleMessage(Message message)
    {
        activity.countdownTimer = null;
        Intent intent = new Intent(activity, IaskLoginActivity.class);
        intent.putExtra("password", activity.password);
        activity.startActivity(intent);
        try
        {
            activity.finish();
        }
        catch(Exception exception) { }
        try
        {
            if(IaskRegisterVerifiActivity.currentInstance != null)
                IaskRegisterVerifiActivity.currentInstance.finish();
        }
        catch(Exception exception1) { }
        try
        {
            if(IaskRegisterPhoneActivity.currentInstance != null)
                IaskRegisterPhoneActivity.currentInstance.finish();
        }
        catch(Exception exception2) { }
    }

}
