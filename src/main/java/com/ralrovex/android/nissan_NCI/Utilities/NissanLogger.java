package com.ralrovex.android.nissan_NCI.Utilities;

import android.util.Log;

/**
 * Debug log of a step inside a method: the line reads "method : message" under the caller's tag.
 */
public class NissanLogger {

    public static void add(String tag, String method, String message) {
        Log.d(tag, method + " : " + message);
    }
}
