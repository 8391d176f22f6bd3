/*
 * Ends a successful registration: on a message it opens the login screen with the new password and
 * closes the password, verification and phone screens.
 */
package com.taldania.student.register;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.taldania.student.IaskLoginActivity;

final class RegisterFinishHandler extends Handler{
	final IaskRegisterGradPassActivity activity;

    RegisterFinishHandler(IaskRegisterGradPassActivity passwordActivity)
    {
        super();
        activity = passwordActivity;
    }

    // Opens the login screen and closes every screen of the registration flow
    public final void handleMessage(Message message)
    {
        // The timer's single task has already fired, so the activity no longer needs the
        // reference.
        activity.countdownTimer = null;
        Intent intent = new Intent(activity, IaskLoginActivity.class);
        intent.putExtra("password", activity.password);
        activity.startActivity(intent);
        // Each finish sits in its own try block, so a failure on one screen still lets the others
        // close. The static instances are null if those screens were already destroyed.
        try
        {
            activity.finish();
        }
        catch(Exception e) { }
        try
        {
            if(IaskRegisterVerifiActivity.currentInstance != null)
                IaskRegisterVerifiActivity.currentInstance.finish();
        }
        catch(Exception e) { }
        try
        {
            if(IaskRegisterPhoneActivity.currentInstance != null)
                IaskRegisterPhoneActivity.currentInstance.finish();
        }
        catch(Exception e) { }
    }

}
