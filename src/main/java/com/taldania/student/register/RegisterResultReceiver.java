/*
 * Handles the broadcast replies for the password screen. A request failure closes the progress
 * dialog and shows a timeout toast. A register reply either saves the new account to preferences
 * and starts the delayed redirect, or shows a failure toast. A password-change reply goes to login
 * on "200" and shows a toast for other codes.
 */
package com.taldania.student.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.taldania.student.IaskLoginActivity;
import com.taldania.student.R;
import com.taldania.student.util.PrefsUtil;
import com.taldania.student.view.ToastHelper;

final class RegisterResultReceiver extends BroadcastReceiver {
	final IaskRegisterGradPassActivity activity;

    RegisterResultReceiver(IaskRegisterGradPassActivity passwordActivity)
    {
        super();
        activity = passwordActivity;
    }

    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if("com.taldania.student.action.request_fail".equals(action))
        {
            // Cancelling the dialog and setting the field to null makes the activity's next
            // showProgress build a new one.
            if(activity.progressDialog != null)
            {
                activity.progressDialog.cancel();
                activity.progressDialog = null;
            }
            ToastHelper.show(activity, R.string.request_timeout);
        } else
        if("com.taldania.student.action.register".equals(action))
        {
            String success = intent.getStringExtra("success");
            // Only the exact string "1" counts as success; a missing extra is treated as failure.
            if("1".equals(success))
            {
                // Keeps the progress dialog up and swaps in a fixed message for the wait, instead
                // of dismissing it.
                activity.showProgress(new String[] {
                    "\u6CE8\u518C\u6210\u529F\uFF0C3\u79D2\u540E\u8DF3\u8F6C"
                });
                String money = intent.getStringExtra("money");
                String uid = intent.getStringExtra("uid");
                PrefsUtil.saveString("uid", uid, activity);
                // The money value is stored under the key "monney", so any reader must use that
                // spelling.
                PrefsUtil.saveString("monney", money, activity);
                PrefsUtil.saveString("phone", activity.phoneNumber, activity);
                PrefsUtil.saveString("password", activity.password, activity);
                PrefsUtil.saveString("curgrad", activity.gradeName, activity);
                // Runs after all saves; startCountdown schedules the delayed switch to the login
                // screen.
                activity.startCountdown();
            } else
            {
                if(activity.progressDialog != null)
                {
                    activity.progressDialog.cancel();
                    activity.progressDialog = null;
                }
                ToastHelper.show(activity, "\u6CE8\u518C\u5931\u8D25!");
            }
        } else
        if("com.taldania.student.action.CHANGE_PASSWORD".equals(action))
        {
            String success = intent.getStringExtra("success");
            // The dialog is closed for every result code before branching.
            if(activity.progressDialog != null)
            {
                activity.progressDialog.cancel();
                activity.progressDialog = null;
            }
            // This action uses numeric status strings, unlike the "1" flag of the register action.
            // Anything other than 200, 404 or 500, including a missing extra, falls through to the
            // generic failure toast.
            if("200".equals(success))
            {
                // Success opens login without extras and finishes only this activity, unlike the
                // registration path, which closes the whole flow.
                Intent loginIntent = new Intent(activity, IaskLoginActivity.class);
                activity.startActivity(loginIntent);
                activity.finish();
            } else
            if("404".equals(success))
                Toast.makeText(activity, "\u7528\u6237\u540D\u4E0D\u5B58\u5728", Toast.LENGTH_SHORT).show();
            else
            if("500".equals(success))
                Toast.makeText(activity, "\u9A8C\u8BC1\u7801\u8F93\u5165\u9519\u8BEF", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(activity, "\u627E\u56DE\u5BC6\u7801\u5931\u8D25,\u8BF7\u786E\u8BA4\u8F93\u5165\u65E0\u8BEF", Toast.LENGTH_SHORT).show();
        }
    }

}
