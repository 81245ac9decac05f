/*
 * Loads the two native libraries once at class initialization, in the order shown, and exposes a
 * lazily created singleton for the native setSpeed call.
 */
package com.drasaza.gamespeed;

import android.content.Context;

public class Speed {

    public static Speed instance;

    static {
        System.loadLibrary("substrate");
        System.loadLibrary("speedup");
    }

    public native void setSpeed(Context context, int speed);

    public static Speed getInstance() {
        if (instance == null)
            instance = new Speed();
        return instance;
    }
}
