/*
 * Turns broadcast results of the phone-registration requests into updates on the phone-entry
 * screen. A number check either shows why the phone cannot be used, or sends a verification-code
 * request through the app's HTTP client and shows progress. The code-sending result then opens the
 * verification screen with the phone and register type, or reports the failure. Each handled
 * action returns at once, and other actions are ignored.
 */
package com.taldania.student.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.taldania.student.R;
import com.taldania.student.api.ApiRequest;
import com.taldania.student.api.ApiRequests;
import com.taldania.student.util.StringUtils;
import com.taldania.student.view.ToastHelper;

final class RegisterPhoneReceiver extends BroadcastReceiver {
    final IaskRegisterPhoneActivity activity;

    RegisterPhoneReceiver(IaskRegisterPhoneActivity registerActivity) {
        this.activity = registerActivity;
    }

    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A network failure only closes the progress dialog and asks the user to check the
        // connection.
        if ("com.taldania.student.action.request_fail".equals(action)) {
            IaskRegisterPhoneActivity.dismissProgress(this.activity);
            ToastHelper.show(this.activity, R.string.check_network);
            return;
        }
        if ("com.taldania.student.action.verfy_phone".equals(action)) {
            // The extra must be present, as equals is called on it directly; here "1" means the
            // number is taken and "0" that it is free.
            String valid = intent.getStringExtra("valid");
            if (valid.equals("1")) {
                IaskRegisterPhoneActivity.dismissProgress(this.activity);
                ToastHelper.show(this.activity, R.string.phone_used);
                return;
            }
            if (valid.equals("0")) {
                ApiRequest request = ApiRequests.sendVcodeRequest(this.activity.phone, this.activity.registerType);
                this.activity.app.getHttpClient().send(request);
                this.activity.showProgress(new String[]{"正在获取验证码"});
                return;
            }
            IaskRegisterPhoneActivity.dismissProgress(this.activity);
            ToastHelper.show(this.activity, R.string.check_phone);
            return;
        }
        // The progress shown while the code was requested is closed before any outcome is
        // reported.
        if ("com.taldania.student.action.send_code".equals(action)) {
            IaskRegisterPhoneActivity.dismissProgress(this.activity);
            String status = intent.getStringExtra("status");
            if (status.equals("1")) {
                Intent verifyIntent = new Intent(this.activity, IaskRegisterVerifiActivity.class);
                verifyIntent.putExtra("phone", this.activity.phone);
                verifyIntent.putExtra("type", this.activity.registerType);
                this.activity.startActivity(verifyIntent);
                // The phone screen finishes, so backing out of the verification screen does not
                // return to it.
                this.activity.finish();
                return;
            }
            if (status.equals("2")) {
                ToastHelper.show(this.activity, "获取验证码失败，5分钟内只能请求一次");
                return;
            }
            ToastHelper.show(this.activity, R.string.server_crash);
            return;
        }
        // This check has the opposite meaning to verfy_phone: "1" means the number already exists
        // and leads to the code request, while "0" means it does not.
        if ("com.taldania.student.action.VALID_MOBILE".equals(action)) {
            IaskRegisterPhoneActivity.dismissProgress(this.activity);
            String valid = intent.getStringExtra("valid");
            if ((!StringUtils.isEmpty(valid)) 
            		&& (valid.trim().equals("1"))) {
                ApiRequest request = ApiRequests.sendVcodeRequest(this.activity.phone, this.activity.registerType);
                this.activity.app.getHttpClient().send(request);
                this.activity.showProgress(new String[]{"正在获取验证码"});

                return;
            } else if ((!StringUtils.isEmpty(valid)) 
            		&& (valid.trim().equals("0"))) {
                Toast.makeText(this.activity, "当前号码不存在", Toast.LENGTH_SHORT).show();
                return;
            }else {
                Toast.makeText(this.activity, "当前检验号码失败", Toast.LENGTH_SHORT).show();
                return;
            }
             
        }
    }
}
