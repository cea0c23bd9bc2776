/*
 * Static logging wrappers switched by SHOULD_LOG. When it is true, calls go to Android Log. When
 * it is false, debug and verbose calls are dropped, info, warning and error messages become
 * Crashlytics log lines, and an error with a non-null throwable is also recorded as a non-fatal
 * exception.
 */
package sk.evlenex.isauth.utils;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * <h1>Logger</h1>
 * Logger handling messages.
 */

public class Logger {

    /**
     * getMessage is overridden to return only the message passed in, so e(LoggerException) logs
     * the bare text and not the priority and tag string built for the superclass.
     */
    public static class LoggerException extends Exception {
        private String tag, message;

        public LoggerException(String tag, String message) {
            // Reads PRIORITY_HIGH when the exception is built, so the prefix is "Priority: 1"
            // unless that static was changed.
            super("Priority: " + PRIORITY_HIGH + " | tag: " + tag + " | message: " + message);
            this.message = message;
            this.tag = tag;
        }

        @Override
        public String getMessage() {
            return message;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * Public non-final statics; only PRIORITY_HIGH is read in this class.
     */
    public static int PRIORITY_HIGH = 1;
    public static int PRIORITY_MEDIUM = 2;
    public static int PRIORITY_LOW = 3;
    public static int PRIORITY_NORMAL = 4;
    /**
     * False by default, so the Crashlytics branch applies unless a caller sets it.
     */
    public static boolean SHOULD_LOG = false;

    public static void d(String tag, String message, Throwable tr) {
        if (SHOULD_LOG) {
            Log.d(tag, message, tr);
        }
    }

    public static void d(String tag, String message) {
        if (SHOULD_LOG) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable tr) {
        if (SHOULD_LOG) {
            Log.e(tag, message, tr);
        } else {
            // The message line is added before the throwable check, so it reaches Crashlytics even
            // when tr is null.
            FirebaseCrashlytics.getInstance().log(tag + ": " + message);
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            if (tr == null) {
                // A null throwable is not recorded; only a warning goes to the Crashlytics
                // internal logger.
                com.google.firebase.crashlytics.internal.Logger.getLogger().w("Crashlytics is ignoring a request to log a null exception.");
            } else {
                crashlytics.recordException(tr);
            }
        }
    }

    public static void e(LoggerException le) {
        // The exception itself is passed as the throwable, so with SHOULD_LOG false it is always
        // recorded.
        e(le.getTag(), le.getMessage(), le);
    }

    public static void i(String tag, String message) {
        if (SHOULD_LOG) {
            Log.i(tag, message);
        } else {
            FirebaseCrashlytics.getInstance().log(tag + ": " + message);
        }
    }

    public static void v(String tag, String message) {
        if (SHOULD_LOG) {
            Log.v(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (SHOULD_LOG) {
            Log.w(tag, message);
        } else {
            FirebaseCrashlytics.getInstance().log(tag + ": " + message);
        }
    }
}
