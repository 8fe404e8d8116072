package com.ralrovex.android.nissan_NCI.Utilities;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. A null message, such as the message of an exception that
 * has none, is logged as "null".
 */
public class LogUtils {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
