/*
 * Runs the launch path once under Robolectric and prints what happened without asserting anything:
 * first the startup log lines, then the activity's lines as they occur, then every attached
 * window.
 */
package com.brinetor.dragonb.platform.qihoo360;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as its host does: `mvn -q test -Dtest=AppStart`. Robolectric creates
 * MyApplication and launches NativeActivity through the launcher intent; the windows then on
 * screen are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // MyApplication was created before this method: print its lines, then stream the rest.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        // Once the stream is set, later Log calls print as they happen, so the earlier lines have
        // to be copied out first.
        ShadowLog.stream = System.out;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.brinetor.dragonb", NativeActivity.class.getName());
        Robolectric.buildActivity(NativeActivity.class, launcher).setup();
        // Idling the main looper runs work that setup posted to the main thread, so windows added
        // that way show up in the list.
        shadowOf(Looper.getMainLooper()).idle();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Window views carry WindowManager.LayoutParams, whose x and y place the window; the
            // width and height come from layout.
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
            System.out.println("window " + view.getClass().getName() + " x=" + lp.x + " y=" + lp.y
                    + " width=" + view.getWidth() + " height=" + view.getHeight());
        }
    }
}
