/*
 * Stand-in for the platform SDK com.cgamex.usdk.api (a sign-in and billing service), which this
 * project does not rebuild: only the members that the app calls.
 */
package com.cgamex.usdk.api;

import android.app.Application;

public class CGamexApplication extends Application {
}
