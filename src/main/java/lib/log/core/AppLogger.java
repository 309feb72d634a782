/*
 * Writes log lines at info, debug or error level under one fixed tag.
 */
package lib.log.core;

import android.util.Log;

/**
 * The app's log, written to Android's log.
 */
public class AppLogger {

    private static final String TAG = "AppLogger";

    public static void log(Object... messages) {
        StringBuilder sb = new StringBuilder();
        for (Object message : messages) {
            // Parts are joined with one space between them, so ("a", null, 3) logs "a null 3", and
            // no arguments logs an empty line.
            sb.append(sb.length() == 0 ? "" : " ").append(message);
        }
        Log.i(TAG, sb.toString());
    }

    public static void debug(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void error(Object message) {
        Log.e(TAG, String.valueOf(message));
    }
}
