/*
 * Handles broadcast results while the user is on the verification-code screen. If the code check
 * succeeds, it opens the next screen, chosen by register type and carrying the phone, type and
 * entered code. Otherwise a message says whether the code was used, expired or wrong. A
 * phone-check result sends a new code request without any progress dialog.
 */
package com.taldania.student.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldania.student.R;
import com.taldania.student.api.ApiRequest;
import com.taldania.student.api.ApiRequests;
import com.taldania.student.setting.activity.ChangePasswordActivity;
import com.taldania.student.util.StringUtils;
import com.taldania.student.view.ToastHelper;

final class VerifyCodeReceiver extends BroadcastReceiver {
    final IaskRegisterVerifiActivity activity;

    VerifyCodeReceiver(IaskRegisterVerifiActivity verifyActivity) {
        this.activity = verifyActivity;
    }

    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.taldania.student.action.request_fail".equals(action)) {
            IaskRegisterVerifiActivity.dismissProgress(this.activity);
            ToastHelper.show(this.activity, R.string.check_network);
            return;
        }
        // Progress is closed here, before any outcome is handled.
        if ("com.taldania.student.action.verfy_code".equals(action)) {
            IaskRegisterVerifiActivity.dismissProgress(this.activity);
            String valid = intent.getStringExtra("valid");
            if (valid.equals("1")) {
                IaskRegisterVerifiActivity.dismissProgress(this.activity);
                ToastHelper.show(this.activity, R.string.voer_used);
                return;
            }
            Intent nextIntent;
            // "0" means the code is accepted; the verification screen is not finished here, so the
            // user can come back to it.
            if (valid.equals("0")) {
                // An empty register type or any value other than "1" goes to the password screen,
                // e.g. type "2", which ChangePasswordActivity treats as a change by verification
                // code; only "1" continues to the grade and password screen.
                if ((StringUtils.isEmpty(this.activity.registerType)) || (!this.activity.registerType.equals("1"))) {
                    nextIntent = new Intent(this.activity, ChangePasswordActivity.class);
                    nextIntent.putExtra("phone", this.activity.phone);
                    nextIntent.putExtra("type", this.activity.registerType);
                    nextIntent.putExtra("vcode", this.activity.code);
                    this.activity.startActivity(nextIntent);
                    return;
                } else {
                    nextIntent = new Intent(this.activity, IaskRegisterGradPassActivity.class);
                    nextIntent.putExtra("phone", this.activity.phone);
                    nextIntent.putExtra("type", this.activity.registerType);
                    nextIntent.putExtra("vcode", this.activity.code);
                    this.activity.startActivity(nextIntent);
                    return;
                }            	
            }
            // "2" reports an expired code; any other value, including an unexpected one, falls
            // through to the wrong-code message.
            if (valid.equals("2")) {
                IaskRegisterVerifiActivity.dismissProgress(this.activity);
                ToastHelper.show(this.activity, R.string.code_over);
                return;
            }
            IaskRegisterVerifiActivity.dismissProgress(this.activity);
            ToastHelper.show(this.activity, R.string.vocde_error);
            return;
        }
        // Here "1" means the number is already in use and "0" that a fresh code may be requested;
        // the extra must be present.
        if ("com.taldania.student.action.verfy_phone".equals(action)) {
            String valid = intent.getStringExtra("valid");
            if (valid.equals("1")) {
                ToastHelper.show(this.activity, R.string.phone_used);
                return;
            }
            if (valid.equals("0")) {
                ApiRequest request = ApiRequests.sendVcodeRequest(this.activity.phone, this.activity.registerType);
                this.activity.app.getHttpClient().send(request);
                return;
            }
            ToastHelper.show(this.activity, R.string.check_phone);
        }
    }
}
