/*
 * Shows the result of an update check on the settings screen. Codes match those posted by
 * UpdateCheckThread: 1 up to date, 2 update available with text, 3 no network, 4 connection error.
 */
package com.taldania.student;

import android.os.Handler;
import android.os.Message;

import com.taldania.student.view.ToastHelper;

final class SettingHandler extends Handler {
    final IaskSettingActivity activity;

    SettingHandler(IaskSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Every message first closes and releases any progress dialog, even an unknown code.
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.cancel();
            this.activity.releaseProgressDialog();
        }
        switch (msg.what) {
            case 1:
                ToastHelper.show(this.activity, "当前是新版本");
                break;
            case 2:
                // The concatenation turns a null obj into the text "null" rather than failing.
                this.activity.showUpdateDialog("" + msg.obj);
                break;
            case 3:
                ToastHelper.show(this.activity, "请检查网络连接");
                break;
            case 4:
                ToastHelper.show(this.activity, "网络连接异常");
                break;
        }
        super.handleMessage(msg);
    }
}
