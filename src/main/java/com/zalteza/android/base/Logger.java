/*
 * Writes log messages to logcat and to append-only text files on external storage, gated by one
 * static enabled flag. The public level methods drop calls with a null tag or message and hand the
 * rest to logWithLevel. When enabled, every level goes to logcat and is appended to debug.log.
 * When disabled, only errors are kept, and they go to error.log without reaching logcat.
 * toggleEnabled flips the flag and deletes debug.log when logging is turned off.
 */
package com.zalteza.android.base;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {
    /**
     * Starts false, so a fresh process records only errors, and only to error.log.
     */
    private static boolean enabled = false;

    private static final String debugLogName = File.separator + "debug.log";
    private static final String errorLogName = File.separator + "error.log";

    /**
     * An entry is an optional level tag such as (d), a timestamp, the tag, the message and the
     * throwable's stack trace. With t null the stack trace part is empty, which leaves a blank
     * line after the message.
     */
    private static void logWithLevel(String tag, String message, int level, Throwable t) {
        if (enabled) {
            StringBuffer sb = new StringBuffer();
            switch (level) {
                case Log.VERBOSE:
                    Log.v(tag, message, t);
                    sb.append("(v)");
                    break;
                case Log.DEBUG:
                    Log.d(tag, message, t);
                    sb.append("(d)");
                    break;
                case Log.INFO:
                    Log.i(tag, message, t);
                    sb.append("(i)");
                    break;
                case Log.WARN:
                    Log.w(tag, message, t);
                    sb.append("(w)");
                    break;
                case Log.ERROR:
                    Log.e(tag, message, t);
                    sb.append("(e)");
                    break;
                // An unlisted level reaches no logcat call and gets no tag, but the entry is still
                // written to debug.log.
                default:
                    break;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            sb.append(format.format(new Date()) + " ");
            sb.append(tag + " ");
            sb.append(message + "\n");
            sb.append(Log.getStackTraceString(t) + "\n");
            writeToFile(sb.toString(), 1);
        } else {
            if (level == Log.ERROR) {
                StringBuffer sb = new StringBuffer();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                sb.append(format.format(new Date()) + " ");
                sb.append(tag + " ");
                sb.append(message + "\n");
                sb.append(Log.getStackTraceString(t) + "\n");
                writeToFile(sb.toString(), 2);
            }
        }
    }

    /**
     * logType 2 selects error.log and any other value selects debug.log. The directory is created
     * on demand, and each write opens and closes its own appending writer.
     */
    private static void writeToFile(String str, int logType) {
        String storageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            try {
                String logDirPath = Environment.getExternalStorageDirectory().getPath()
                        + AppConfig.logDir;

                File path = new File(logDirPath);
                if (!path.exists()) {
                    path.mkdirs();
                }
                String filePath = logDirPath + debugLogName;
                if (logType == 2) {
                    filePath = logDirPath + errorLogName;
                }
                File file = new File(filePath);
                if (!file.exists()) {
                    file.createNewFile();
                } else {
                    // A directory in the log file's place is deleted so FileWriter can create the
                    // file; File.delete removes a directory only when it is empty.
                    if (file.isDirectory()) {
                        file.delete();
                    }
                }
                FileWriter fw = new FileWriter(filePath, true);
                PrintWriter pw = new PrintWriter(fw);
                pw.print(str);
                pw.close();
            } catch (Exception e) {
                Log.e("log_err", "Log memory errors!", e);
            }
        } else {
            Log.e("log_err", "There isn't SD card MOUNTED!");
        }
    }

    public static void verbose(String tag, String message) {
        if (tag != null && message != null) {
            logWithLevel(tag, message, Log.VERBOSE, null);
        }
    }

    public static void debug(String tag, String message) {
        if (tag != null && message != null) {
            logWithLevel(tag, message, Log.DEBUG, null);
        }
    }

    public static void info(String tag, String message) {
        if (tag != null && message != null) {
            logWithLevel(tag, message, Log.INFO, null);
        }
    }

    public static void error(String tag, String message) {
        if (tag != null && message != null) {
            logWithLevel(tag, message, Log.ERROR, null);
        }
    }

    public static void errorWithThrowable(String tag, String message, Throwable t) {
        if (tag != null && message != null) {
            logWithLevel(tag, message, Log.ERROR, t);
        }
    }

    public static boolean isEnabled() {
        return Logger.enabled;
    }

    /**
     * Disabling deletes only debug.log, so error.log keeps its entries. Returns the new state.
     */
    public static boolean toggleEnabled() {
        Logger.enabled = !Logger.enabled;
        if (!Logger.enabled) {
            String logFileName = Environment.getExternalStorageDirectory().getPath()
                    + AppConfig.logDir + debugLogName;
            File file = new File(logFileName);
            if (file.exists()) {
                file.delete();
            }
        }
        return Logger.enabled;
    }
}
