/*
 * Wraps the five android.util.Log levels, each gated by the compile-time constant LOG_ENABLE;
 * setting it to false silences all of them.
 */
package com.sf.bjgzplugin.util;

import android.util.Log;

public class Logger {

    private static final boolean LOG_ENABLE = true;

    public static void i(String tag, String str) {
        if (LOG_ENABLE) {
            // Only this level passes the message through String.valueOf, turning a null message
            // into the text "null"; the other levels pass str on unchanged.
            Log.i(tag, String.valueOf(str));
        }
    }

    public static void v(String tag, String str) {
        if (LOG_ENABLE) {
            Log.v(tag, str);
        }
    }

    public static void d(String tag, String str) {
        if (LOG_ENABLE) {
            Log.d(tag, str);
        }
    }

    public static void w(String tag, String str) {
        if (LOG_ENABLE) {
            Log.w(tag, str);
        }
    }

    public static void e(String tag, String str) {
        if (LOG_ENABLE) {
            Log.e(tag, str);
        }
    }
}
