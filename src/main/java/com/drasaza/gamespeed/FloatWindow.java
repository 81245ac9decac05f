/*
 * Shows a draggable floating icon over the attached activity and opens the speed panel when the
 * icon is tapped. attach stores the activity and builds everything in initFloatWindow, which adds
 * the icon container to the window manager and wires its touch and click listeners. A delayed
 * handler message snaps the icon back to the left edge after a drag or after show. The panel is
 * added on a tap and removed through hidePanel or hideAll. The single instance from getInstance
 * holds the window manager, views and layout parameters that these steps share.
 */
package com.drasaza.gamespeed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class FloatWindow {

    /**
     * Lazily created by getInstance; SpeedPanel reaches this window through it as well.
     */
    private static FloatWindow instance;

    public Activity activity;

    private static boolean needsInit = true;

    private WindowManager windowManager;

    private ImageView icon;

    private SpeedPanel panel;

    /**
     * Position of the icon container; the touch listener and the hide handler both edit x and y
     * and push them with updateViewLayout.
     */
    private WindowManager.LayoutParams iconParams;

    /**
     * Built on the first icon tap and reused afterward, with its size refreshed on each tap.
     */
    private WindowManager.LayoutParams panelParams;

    private int screenWidth;
    private int screenHeight;

    /**
     * Raw screen coordinates of the last ACTION_DOWN, used to tell a drag from a tap.
     */
    private float downX;
    private float downY;

    /**
     * Side of the square icon in pixels, a twentieth of the screen diagonal; zero until
     * initFloatWindow runs.
     */
    public int iconSize = 0;
    private RelativeLayout container;

    public static FloatWindow getInstance() {
        if (instance == null)
            instance = new FloatWindow();
        return instance;
    }

    /**
     * Returns null when the asset cannot be opened; the exception is only printed, so the icon
     * shows nothing rather than failing.
     */
    private Bitmap loadAsset(String name) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = activity.getResources().getAssets().open("71az/" + name);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void scheduleHide(long delay) {
        // Cancels any pending snap first so only the latest request fires; delay is in seconds, so
        // 3 schedules the snap 3000 ms later.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delay * 1000);
    }

    /**
     * new Handler() binds to the looper of the thread that constructs FloatWindow, so getInstance
     * must first run on a thread with a looper. Every message, whatever its what value, runs the
     * same snap-to-edge step.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 限制图标的纵向位置，并让图标半隐藏在屏幕左边缘
            try {
                if (iconParams.y < 0) {
                    iconParams.y = 0;
                }
                // Keeps one and a half icon sizes clear at the bottom; with a 1920-pixel-high
                // screen and iconSize 110 the largest y is 1920 - 165 = 1755.
                if (iconParams.y > screenHeight - iconSize * 1.5) {
                    iconParams.y = screenHeight - (int) (iconSize * 1.5);
                }
                // A negative half width parks the icon half off the left edge, for example x = -55
                // when iconSize is 110.
                iconParams.x = -iconSize / 2;
                windowManager.updateViewLayout(container, iconParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };

    private void initFloatWindow() {
        // Fetched only while still null, so later attach calls keep the first window manager; the
        // panel below is likewise created only once.
        if (windowManager == null)
            windowManager = activity.getWindowManager();

        if (panel == null)
            panel = new SpeedPanel(activity);

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Integer math on the diagonal: a 1080 by 1920 screen gives sqrt(4852800) truncated to
        // 2202, then 2202 / 20 = 110 pixels.
        iconSize = (int) Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight) / 20;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        try {
            // Detaches a container left from an earlier call so re-attaching does not stack a
            // second icon on screen.
            windowManager.removeView(container);
        } catch (Exception e) {
            //here way catch java.lang.IllegalArgumentException: no icon yet, or it is not attached to window manager
        }
        container = new RelativeLayout(activity.getApplicationContext());
        container.setLayoutParams(params);
        icon = new ImageView(activity.getApplicationContext());
        icon.setImageBitmap(loadAsset("float_quyi.png"));
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        icon.setLayoutParams(imgParams);
        container.addView(icon);

        iconParams = new WindowManager.LayoutParams();
        // An application window type needs no overlay permission and uses the activity's window
        // token, which the activity's window manager supplies.
        iconParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        iconParams.format = PixelFormat.RGBA_8888;
        // Not focusable so key input stays with the activity; no-limits lets the negative x from
        // the hide handler place the icon partly off screen.
        iconParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        iconParams.gravity = Gravity.LEFT | Gravity.TOP;
        iconParams.width = iconSize;
        iconParams.height = iconSize;
        iconParams.x = 0;
        // Starts 200 pixels from the top; scheduleHide(0) below clamps y and moves x to the
        // half-hidden position right away.
        iconParams.y = 200;

        windowManager.addView(container, iconParams);
        scheduleHide(0);

        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                }
                // Squared distance from the press point is compared with the squared half width,
                // so no square root is needed; with a 110-pixel icon the finger must move more
                // than 55 pixels before the icon follows.
                float distance = (event.getRawX() - downX) * (event.getRawX()
                        - downX) + (event.getRawY() - downY)
                        * (event.getRawY() - downY);
                if (distance > (icon.getMeasuredWidth() / 2 * (icon
                        .getMeasuredWidth() / 2))) {
                    // Centers the icon horizontally under the finger and places it one icon width
                    // above the touch point.
                    iconParams.x = (int) event.getRawX() - icon.getMeasuredWidth() / 2;
                    iconParams.y = (int) event.getRawY() - icon.getMeasuredWidth();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // On release the icon snaps back to the edge three seconds later; a later
                    // release restarts that delay.
                    scheduleHide(3);
                }
                windowManager.updateViewLayout(container, iconParams);
                // Returning false leaves the event to the container's own handling, which is what
                // lets the click listener below fire on a tap.
                return false;
            }
        });

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panelParams == null) {
                    panelParams = new WindowManager.LayoutParams();
                    panelParams.width = getPanelWidth();
                    panelParams.height = getPanelHeight();
                    panelParams.gravity = Gravity.BOTTOM;
                    panelParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    panelParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    panelParams.format = PixelFormat.RGBA_8888;
                } else {
                    // Recomputed on later taps so a rotated display still gets a full-size panel.
                    panelParams.width = getPanelWidth();
                    panelParams.height = getPanelHeight();
                }
                // Adds the panel on every tap, so it must have been removed by hidePanel or
                // hideAll before the icon is tapped again; the entry animation then slides the
                // card in from below.
                windowManager.addView(panel, panelParams);
                panel.playEntryAnimation();
            }
        });
        needsInit = false;
    }

    /**
     * Must run before show, which uses the container created here; calling it again rebuilds the
     * icon for the given activity.
     */
    public void attach(Activity activity) {
        this.activity = activity;
        initFloatWindow();
    }

    public void show() {
        container.setVisibility(View.VISIBLE);
        // Unhides the container and snaps it to the edge after three seconds.
        scheduleHide(3);
    }

    public void hidePanel() {
        // Expects the panel to be attached; the backdrop click in SpeedPanel calls this right
        // after show.
        if (windowManager != null && panel != null)
            windowManager.removeView(panel);
    }

    /**
     * 将面板和悬浮图标从窗口中移除
     */
    public void hideAll() {
        // Removes the panel first, if it is open, then the icon. The icon must be attached at this
        // point, or removeView throws.
        if (windowManager != null) {
            if (panel != null && panel.getParent() != null) {
                windowManager.removeView(panel);
            }
            if (instance != null) {
                windowManager.removeView(container);
            }
        }
    }

    /**
     * Full display size in pixels from the default display; the panel window uses it so the dimmed
     * overlay covers the whole screen.
     */
    public int getPanelWidth(){
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size.x;
    }
    public int getPanelHeight(){
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size.y;
    }
}
