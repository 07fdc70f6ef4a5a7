/*
 * Stand-in for the outside ludriv utility library (not served by any registry): debug logging.
 */
package com.ludriv.utils;

import android.util.Log;

public final class L {
    private static final String TAG = "KossGirl";

    private L() {}

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
