/*
 * Checks the speed overlay that launching NativeActivity attaches: a draggable edge icon that
 * opens a panel of speed controls. Each test resets FloatWindow's singleton and SpeedPanel's
 * stored speed, launches the activity and idles the main looper before taking the icon. Views are
 * then reached through private fields and child indexes, so these tests depend on the panel's
 * layout order.
 */
package com.drasaza.gamespeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.dragonb.platform.qihoo360.NativeActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SpeedOverlayTest {

    private NativeActivity activity;
    private FloatWindow floatWindow;
    private View icon;

    @Before
    public void launch() {
        ReflectionHelpers.setStaticField(FloatWindow.class, "instance", null);
        // Speed starts at 1 in every test, so the first plus tap reaches 2.
        ReflectionHelpers.setStaticField(SpeedPanel.class, "currentSpeed", 1);
        activity = Robolectric.buildActivity(NativeActivity.class).setup().get();
        idle();
        floatWindow = FloatWindow.getInstance();
        // container is the icon window's root view and receives all touch and click input.
        icon = ReflectionHelpers.getField(floatWindow, "container");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<View> windows() {
        return WindowManagerGlobal.getInstance().getWindowViews();
    }

    private WindowManager.LayoutParams iconParams() {
        return (WindowManager.LayoutParams) icon.getLayoutParams();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // An event built this way has equal raw and local coordinates, so the x and y given here
        // are also screen positions.
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps the icon; answers the panel's views: the card's top and bottom rows. */
    private ViewGroup[] openPanel() {
        icon.performClick();
        idle();
        SpeedPanel panel = ReflectionHelpers.getField(floatWindow, "panel");
        assertTrue(windows().contains(panel));
        // Panel child 0 is the backdrop and its child 0 is the card; the card's rows sit at
        // indexes 0 and 2.
        ViewGroup card = (ViewGroup) ((ViewGroup) panel.getChildAt(0)).getChildAt(0);
        return new ViewGroup[] {(ViewGroup) card.getChildAt(0), (ViewGroup) card.getChildAt(2)};
    }

    @Test
    public void launchAttachesTheIconTuckedHalfOffTheLeftEdge() {
        assertTrue(windows().contains(icon));
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // The icon side is one twentieth of the screen diagonal, truncated twice: at 320x470
        // pixels the diagonal is about 568.6, which gives 568 and then 28, so x is -14.
        int iconSize = (int) Math.sqrt(width * width + height * height) / 20;
        assertEquals(iconSize, floatWindow.iconSize);
        assertEquals(-iconSize / 2, iconParams().x);
        assertEquals(200, iconParams().y);
    }

    @Test
    public void attachingAgainReplacesTheIcon() {
        floatWindow.attach(activity);
        idle();
        // The old icon is removed when the new container is attached, so at most one icon is on
        // screen.
        assertFalse(windows().contains(icon));
        assertTrue(windows().contains(ReflectionHelpers.getField(floatWindow, "container")));
    }

    @Test
    public void dragMovesTheIconPastHalfItsWidthAndTucksItBack() {
        int half = icon.getMeasuredWidth() / 2;
        assertTrue(half > 0);
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        // A move of less than half the icon's width from the down point leaves the icon in place.
        touch(MotionEvent.ACTION_MOVE, 5 + half - 1, 5);
        assertEquals(-floatWindow.iconSize / 2, iconParams().x);
        touch(MotionEvent.ACTION_MOVE, 150, 300);
        // Past that threshold x follows the finger minus half the width and y minus the full
        // width: at width 28 the icon goes to 136, 272.
        assertEquals(150 - half, iconParams().x);
        assertEquals(300 - icon.getMeasuredWidth(), iconParams().y);
        touch(MotionEvent.ACTION_UP, 150, 300);
        // After release the icon holds its spot for at least 2.9 s and has tucked back by 3.1 s,
        // keeping its y.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(150 - half, iconParams().x);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(-floatWindow.iconSize / 2, iconParams().x);
        assertEquals(300 - icon.getMeasuredWidth(), iconParams().y);
    }

    private static final int GREY = 0xff7f8c8d;
    private static final int ACTIVE = 0xff2471a3;

    /** The colour of the image an ImageView shows, read at its corner's edge. */
    private static int colour(View view) {
        // Pixel (48, 6) lies on the drawable's edge, where its fill colour shows; GREY marks a
        // button that can do nothing at the current speed.
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getPixel(48, 6);
    }

    @Test
    public void speedButtonsFollowTheRulesAndReachTheEngine() {
        ViewGroup[] rows = openPanel();
        // Top row index 2 is the run/stop toggle; the bottom row holds slow-down, the status text
        // and speed-up.
        View run = rows[0].getChildAt(2);
        View low = rows[1].getChildAt(0);
        TextView status = (TextView) rows[1].getChildAt(1);
        View plus = rows[1].getChildAt(2);
        // Speed runs from -1 (shown as slow-down x1) to 3, and 0 never occurs: low from 1 drops to
        // -1, and plus from -1 jumps to 1. Taps beyond either end, and plus or low while stopped,
        // change nothing and log nothing. Stopping and restarting each send 1 to the engine, so
        // these 12 taps give 8 engine lines.
        View[] taps = {plus, plus, plus, low, low, low, low, plus, run, plus, low, run};
        String[] shown = {"加速x2倍", "加速x3倍", "加速x3倍", "加速x2倍", "加速x1倍", "减速x1倍", "减速x1倍",
                "加速x1倍", "停止加速", "停止加速", "停止加速", "加速x1倍"};
        for (int i = 0; i < taps.length; i++) {
            taps[i].performClick();
            assertEquals("tap " + i, shown[i], status.getText().toString());
            if (i == 1) {
                assertEquals(GREY, colour(plus));
                assertEquals(ACTIVE, colour(low));
            } else if (i == 5) {
                assertEquals(ACTIVE, colour(plus));
                assertEquals(GREY, colour(low));
            }
        }
        StringBuilder engine = new StringBuilder();
        // The speedup tag records what the engine was told, one line per change.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("speedup")) {
            engine.append(item.msg).append(';');
        }
        assertEquals("speed x2;speed x3;speed x2;speed x1;speed x-1;speed x1;speed x1;speed x1;",
                engine.toString());
    }

    @Test
    public void marketIconOpensTheWebPageOrTheInstalledApp() {
        View market = openPanel()[0].getChildAt(0);
        market.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://m.market.example", web.getDataString());

        // Once a launcher activity of the market package is registered, the same tap opens that
        // app instead of the web page.
        ComponentName marketApp = new ComponentName("com.drasaza.market", "com.drasaza.market.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(marketApp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(marketApp, launcher);
        market.performClick();
        assertEquals(marketApp, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void backdropClosesThePanelAndHideAllRemovesBoth() {
        openPanel();
        SpeedPanel panel = ReflectionHelpers.getField(floatWindow, "panel");
        // A tap on the backdrop removes only the panel window, and the icon is visible again.
        panel.getChildAt(0).performClick();
        idle();
        assertFalse(windows().contains(panel));
        assertTrue(windows().contains(icon));
        assertEquals(View.VISIBLE, icon.getVisibility());

        openPanel();
        // hideAll removes whichever overlay windows are attached, the open panel included.
        floatWindow.hideAll();
        idle();
        assertFalse(windows().contains(panel));
        assertFalse(windows().contains(icon));
    }

    @Test
    public void hideAllRemovesTheIconWhenThePanelWasNeverOpened() {
        floatWindow.hideAll();
        idle();
        assertFalse(windows().contains(icon));
    }
}
