/*
 * Stand-in for the platform SDK com.cgamex.usdk.api (a sign-in and billing service), which this
 * project does not rebuild: only the members that the app calls.
 */
package com.cgamex.usdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class CGamexSDK {
    private static final String TAG = "CGamexSDK";

    public static boolean init(SDKConfig config, IEventHandler handler) {
        return config != null && handler != null;
    }

    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    public static void onBackPressed(Activity activity) {
        Log.d(TAG, "onBackPressed");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
    }

    /** Acts as if the player confirmed the exit dialog. */
    public static void exit(Activity activity, GameInfo gameInfo, IExitGameListener listener) {
        Log.d(TAG, "exit " + gameInfo);
        listener.onSdkExit();
        activity.finish();
    }
}
