package ir.soldetia.soldetiaMech.util.log;

import android.content.Context;
import android.util.Log;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;

/**
 * Process-wide logger writing to the Android log under the application tag. It does not feed
 * InMemoryTraceLogManager: the trace log is filled only by its own callers, with its own LogType.
 */
public class Logger {

    private static final Logger instance = new Logger();

    public static Logger getInstance() {
        return instance;
    }

    /**
     * Called once by SoldeTiaApplication at start. The Android log needs no setup, so there is
     * nothing to keep from the context.
     */
    public void init(Context context) {
    }

    public void info(String message) {
        Log.i(SoldeTiaApplication.LOG_TAG, String.valueOf(message));
    }

    /**
     * Writes only when enabled is true, e.g. SoldeTiaApplication.DEBUG_COMMAND for command
     * traffic.
     */
    public void info(boolean enabled, String message) {
        if (enabled) {
            info(message);
        }
    }

    public void warn(String message) {
        Log.w(SoldeTiaApplication.LOG_TAG, String.valueOf(message));
    }

    /**
     * Callers often pass an exception's message, which can be null; it is written as "null".
     */
    public void error(String message) {
        Log.e(SoldeTiaApplication.LOG_TAG, String.valueOf(message));
    }

    public void error(String message, Throwable throwable) {
        Log.e(SoldeTiaApplication.LOG_TAG, String.valueOf(message), throwable);
    }
}
