/*
 * Writes tagged log lines to logcat and, optionally, appends them with a timestamp to a text file.
 * Every public method except closeLogFile acts only when enabled is true, and enabled starts
 * false. openLogFile creates a file named by timestamp and opens fileStream in append mode. While
 * writeToFile is true, each logging call also writes one CRLF-terminated line, and closeLogFile
 * closes the stream. The three logging methods share one StringBuffer and are synchronized.
 */
package com.taldania.student.util;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class Logger {
    private static FileOutputStream fileStream = null;
    private static boolean enabled = false;
    /**
     * Set this true only after openLogFile has assigned fileStream: the write paths catch only
     * IOException, so a null stream throws out of the logging call. openLogFile sets it to false
     * on failure.
     */
    public static boolean writeToFile = false;
    
    private static StringBuffer buffer = new StringBuffer();

    public static void closeLogFile() {
        if (fileStream != null) {
            // fileStream keeps the closed stream, so a later write throws IOException, which the
            // logging methods catch and print.
            try {
                fileStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized void logVerbose(String tag) {
        if (enabled) {
            buffer.setLength(0);
            buffer.append("iaskStudent----").append(tag);
            Log.v("iaskStudent", buffer.toString());

            if (writeToFile) {
                try {
                	buffer.setLength(0);
                	long currentTime = System.currentTimeMillis();
                	String timestamp = DateUtil.formatTime(currentTime, "MM-dd hh:mm:ss");
                	// The 12-hour time is followed by the milliseconds within the second,
                	// unpadded: a time ending in 1234005 gives 5, not 005.
                	buffer.append(timestamp).append("  ").append(currentTime%1000).append("        content:----").append(tag);
                	fileStream.write(toLineBytes(buffer.toString()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public static synchronized void logVerboseParts(String tag, String... content) {
        if (enabled) {
        	buffer.setLength(0);
        	buffer.append(tag).append("----");
        	
            for (String element : content) {
                buffer.append(element);
            }
            
            // Parts are joined with no separator, both here and in the file line.
            Log.v(tag, buffer.toString());
            
            if (writeToFile) {
                try {
                	buffer.setLength(0);
                	long currentTime = System.currentTimeMillis();
                	String timestamp = DateUtil.formatTime(currentTime, "MM-dd hh:mm:ss");
                	buffer.append(timestamp).append("  ").append(currentTime%1000).append("        content:").append(tag).append("----");
                	for (String element : content) {
                		buffer.append(element);
                	}
                	fileStream.write(toLineBytes(buffer.toString()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void openLogFile() {
        if (enabled) {
            try {
            	String timestamp = DateUtil.formatTime(System.currentTimeMillis(), "MM_dd_hh_mm_ss");

                File dir = new File("/mnt/sdcard/iaskquestion/log/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // A reopen within the same second finds the existing file and, in append mode,
                // extends it instead of truncating it.
                File file = new File("/mnt/sdcard/iaskquestion/log/"+"/"+timestamp+".txt");
                if (!file.exists()) {
                    file.createNewFile();
                }

                fileStream = new FileOutputStream(file, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                writeToFile = false;
            } catch (IOException e) {
                writeToFile = false;
            }

        }
    }
    
    public static synchronized void logDebugParts(String tag, String... content) {
        if (enabled) {
            buffer.setLength(0);
            buffer.append(tag).append("----");
            for (String element : content) {
                // Unlike the file line below, the logcat text puts "----" after every part.
                buffer.append(element).append("----");
            }
            Log.d(tag, buffer.toString());

            if (writeToFile) {
                try {
                	buffer.setLength(0);
                	long currentTime = System.currentTimeMillis();
                	String timestamp = DateUtil.formatTime(currentTime, "MM-dd hh:mm:ss");
                	buffer.append(timestamp).append("  ").append(currentTime%1000).append("        content:").append(tag).append("----");
                	for (String element : content) {
                		buffer.append(element);
                	}
                	fileStream.write(toLineBytes(buffer.toString()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    private static byte[] toLineBytes(String content) {
        // Uses the platform default charset and a CRLF line ending.
        return (content + "\r\n").getBytes();
    }
}
