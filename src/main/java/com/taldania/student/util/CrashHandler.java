/*
 * Catches uncaught exceptions process-wide, writes a crash log file, shows a toast and ends the
 * process. init must run first: it stores the application, keeps the previous default handler and
 * installs this singleton. For a non-null throwable, uncaughtException starts a CrashToastThread
 * and gathers version data plus every field declared on Build into extraInfo. saveCrashLog then
 * writes those values with the stack traces. After that, the handler sleeps three seconds, calls
 * logout and kills the process. The saved previous handler is called only for a null throwable.
 */
package com.taldania.student.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    
    private final static CrashHandler instance = new CrashHandler(); 
    private Thread.UncaughtExceptionHandler previousHandler;            
    /**
     * Key/value strings written at the top of each crash log; nothing clears it, and a later put
     * replaces the earlier value for the same key.
     */
    private Map extraInfo = new HashMap();
    IaskStudentApplication application;
    
    /**
     * File names have one-second resolution, so a second log written in the same second gets the
     * same name and overwrites the first.
     */
    private DateFormat dateFormat = new SimpleDateFormat("MM_dd_HH_mm_ss");

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Builds the log text as one key=value line per extraInfo entry, then the trace and each
     * cause's trace, and writes it to a timestamped file; returns the file path, or null when
     * writing fails.
     */
    private String saveCrashLog(Throwable ex) {
        String filePath = null;
        FileOutputStream fos = null;
        
        StringBuffer sb = new StringBuffer();
        Iterator iterator = this.extraInfo.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            sb.append(key + "=" + value + "\n");
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        ex.printStackTrace();

        Throwable cause = ex.getCause();

        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }

        pw.close();
        String result = sw.toString();
        sb.append(result);
        
        try {
            String timeStamp = this.dateFormat.format(new Date());
            
            File directory = new File("/mnt/sdcard/iaskquestion/log/");
            if (!directory.exists()) directory.mkdirs();
            
            String fileName = "error_" + timeStamp + ".log";
            filePath = "/mnt/sdcard/iaskquestion/log/" + "/" + fileName;
            
            fos = new FileOutputStream(filePath);
            fos.write(sb.toString().getBytes());
        } catch (Exception e) {
            Log.v("CrashHandler", "an error occured while writing file...");
            filePath = null;
        }
        finally
        {
        	// Closing is wrapped in its own try, so a close failure only prints and leaves the
        	// returned path as it is.
        	if(null != fos)
        	{
        		try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        		
        	}
        }

        return filePath;
    }
    
    public final void init(IaskStudentApplication application) {
    	this.application = application;
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    
    public final void uncaughtException(Thread thread, Throwable ex) {
        boolean handle = false;

        if (ex != null) {
        	// The toast and the error report run on a separate thread that prepares its own
        	// looper; the three-second sleep below gives that thread time before the process is
        	// killed.
        	CrashToastThread toastThread = new CrashToastThread(this, ex);
        	toastThread.start();
        	
            Context context = this.application;
            String versionName = "";
            
            try {
                PackageManager pm = context.getPackageManager();
                // A missing package only skips the version entries; the Build fields and the log
                // are still written.
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);

                if (pi != null) {
                    versionName = pi.versionName == null ? "null" : pi.versionName;
                    String versionCode = String.valueOf(pi.versionCode);
                    this.extraInfo.put("versionName", versionName);
                    this.extraInfo.put("versionCode", versionCode);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }

            // Build's static fields are read with a null receiver; any field whose access or
            // toString throws, including one holding null, is skipped.
            Field[] fields = Build.class.getDeclaredFields();
            int fieldCount = fields.length;

            for (int index = 0; index < fieldCount; ++index) {
                Field field = fields[index];

                try {
                    field.setAccessible(true);
                    this.extraInfo.put(field.getName(), field.get(null).toString());
                } catch (Exception e) {
                }
            }

            this.saveCrashLog(ex);
            handle = true;
        }

        // handle is false only when ex is null, so the previous handler sees only that case;
        // otherwise, or when no previous handler was saved, the process is ended.
        if (!handle && this.previousHandler != null) {
            this.previousHandler.uncaughtException(thread, ex);
        }
        else {
           try {
              Thread.sleep(3000L);
           } catch (InterruptedException e) {
           }

           // killProcess follows right after logout, so anything logout leaves to run later may
           // not complete.
           this.application.logout();
           Process.killProcess(Process.myPid());
           System.exit(1);
        }

    }
}
