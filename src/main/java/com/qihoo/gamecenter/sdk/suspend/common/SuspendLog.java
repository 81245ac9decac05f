/*
 * Forwards every message to Android's debug log under the caller's tag.
 */
package com.qihoo.gamecenter.sdk.suspend.common;

import android.util.Log;

public class SuspendLog {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
