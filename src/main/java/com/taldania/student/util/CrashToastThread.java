/*
 * Reports a crash throwable to MobclickAgent and shows the crash toast from a background thread
 * started by CrashHandler.
 */
package com.taldania.student.util;

import android.os.Looper;
import android.widget.Toast;

import com.taldania.student.R;
import com.umeng.analytics.MobclickAgent;

final class CrashToastThread extends Thread {
    final CrashHandler crashHandler;

    private final Throwable throwable;

    CrashToastThread(CrashHandler crashHandler, Throwable throwable) {
        this.crashHandler = crashHandler;
        this.throwable = throwable;
    }

    public final void run() {
        // Toast needs a Looper on the calling thread; loop then blocks, keeping this thread alive
        // until the process is killed.
        Looper.prepare();
        MobclickAgent.reportError(this.crashHandler.application, this.throwable);
        String crashMessage = this.crashHandler.application.getString(R.string.global_application_crash);
        Toast.makeText(this.crashHandler.application, crashMessage, Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
