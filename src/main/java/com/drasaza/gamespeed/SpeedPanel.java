/*
 * Builds the full-screen speed control shown over the game: a dimmed backdrop holding a white card
 * with a header row and a row made of a decrease button, status text and an increase button. The
 * step buttons keep a shared speed value in static fields and pass each change to the native
 * Speed.setSpeed. The header's run button decides whether the step buttons respond at all.
 * FloatWindow creates one panel, adds it as a window when the icon is tapped and calls
 * playEntryAnimation; a tap on the backdrop calls back into FloatWindow to restore the icon and
 * remove the panel.
 */
package com.drasaza.gamespeed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class SpeedPanel extends LinearLayout {
    /**
     * Static, so the chosen speed outlives a panel; the values used are -1 for slowdown and 1 up
     * to maxSpeed for speedup, with 0 skipped.
     */
    private static int currentSpeed = 1;
    /**
     * Upper bound for the increase button; at this value it switches to the plus1 image and
     * further taps change nothing.
     */
    private static int maxSpeed = 3;
    private RelativeLayout root;
    private TranslateAnimation animation;
    /**
     * Per-panel flag cleared by the run button; while false the increase and decrease taps do
     * nothing.
     */
    private boolean running = true;
    private Activity activity;

    public SpeedPanel(final Activity activity) {
        super(activity);
        this.activity = activity;
        // requestWindowFeature only works before the activity sets its content view, so this
        // constructor has to run early in the activity's setup.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏

        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root = new RelativeLayout(activity);
        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        root.setLayoutParams(rootParams);
        // Clickable so taps on the dim area reach the click listener that closes the panel.
        root.setClickable(true);
        // Semi-transparent black backdrop: 0x88 alpha over black.
        root.setBackgroundColor(Color.parseColor("#88000000"));
        root.setGravity(Gravity.CENTER);

        // Moves the backdrop from one full own height below its place up to its final position in
        // 200 ms; fill-after holds it at the end point.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        animation.setDuration(200L);
        animation.setFillAfter(true);
        // Attached once here and restarted by playEntryAnimation each time the panel is shown.
        root.setAnimation(animation);

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout contentLayout = new LinearLayout(activity);
        // Margins and sizes go through dp2px so the card keeps the same physical size across
        // screen densities.
        contentParams.leftMargin = dp2px(activity, 30);
        contentParams.rightMargin = dp2px(activity, 30);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentParams.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(contentParams);
        // Clickable so taps inside the card are consumed here and do not fall through to the
        // backdrop listener that closes the panel.
        contentLayout.setClickable(true);
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setPadding(dp2px(activity, 8), dp2px(activity, 8), dp2px(activity, 8), dp2px(activity, 8));

        LinearLayout.LayoutParams topContainerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp2px(activity, 45));
        LinearLayout topContainerLayout = new LinearLayout(activity);
        topContainerLayout.setLayoutParams(topContainerParams);
        topContainerLayout.setBackgroundColor(Color.parseColor("#ce261f"));
        topContainerLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams gameIconParams = new LinearLayout.LayoutParams(dp2px(activity, 30), dp2px(activity, 30));
        gameIconParams.gravity = Gravity.CENTER;
        ImageView gameIcon = new ImageView(activity);
        gameIconParams.setMargins(dp2px(activity, 9), 0, 0, 0);
        gameIcon.setLayoutParams(gameIconParams);
        gameIcon.setImageBitmap(loadAsset("ic_game.png"));

        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER;
        // The large weight gives the title all the width left after the two fixed 30 dp icons.
        textLayoutParams.weight = 10;
        TextView textview = new TextView(activity);
        textview.setText("示例游戏工具");
        textview.setTextColor(Color.WHITE);
        textview.setTextSize(22);
        textview.setGravity(Gravity.CENTER);
        textview.setLayoutParams(textLayoutParams);

        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(dp2px(activity, 30), dp2px(activity, 30));
        btnParams.gravity = Gravity.CENTER;
        final ImageView runButton = new ImageView(activity);
        btnParams.setMargins(0, 0, dp2px(activity, 9), 0);
        runButton.setLayoutParams(btnParams);
        // Starts with the pause image because running starts true; the run button swaps it.
        runButton.setImageBitmap(loadAsset("ic_am_pause.png"));
        topContainerLayout.addView(gameIcon);
        topContainerLayout.addView(textview);
        topContainerLayout.addView(runButton);

        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp2px(activity, 8));
        ImageView line = new ImageView(activity);
        line.setBackgroundColor(Color.WHITE);
        line.setLayoutParams(lineParams);

        LinearLayout.LayoutParams bottomContainerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp2px(activity, 45));
        LinearLayout bottomContainer = new LinearLayout(activity);
        bottomContainer.setLayoutParams(bottomContainerParams);
        bottomContainer.setBackgroundColor(Color.parseColor("#F4F4F4"));
        bottomContainer.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lowParams = new LinearLayout.LayoutParams(dp2px(activity, 45), dp2px(activity, 45));
        final ImageView low = new ImageView(activity);
        lowParams.gravity = Gravity.CENTER;
        low.setScaleType(ImageView.ScaleType.FIT_XY);
        low.setLayoutParams(lowParams);
        low.setImageBitmap(loadAsset("low.png"));

        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        statusParams.gravity = Gravity.CENTER;
        statusParams.weight = 10;
        final TextView statusText = new TextView(activity);
        statusText.setGravity(Gravity.CENTER);
        statusText.setText("加速x1倍");
        statusText.setEnabled(false);
        statusText.setTextColor(Color.BLACK);
        statusText.setTextSize(17);
        statusText.setBackgroundColor(Color.parseColor("#F4F4F4"));
        statusText.setLayoutParams(statusParams);

        LinearLayout.LayoutParams plusParams = new LinearLayout.LayoutParams(dp2px(activity, 45), ViewGroup.LayoutParams.MATCH_PARENT);
        final ImageView plus = new ImageView(activity);

        plusParams.gravity = Gravity.CENTER;
        plus.setScaleType(ImageView.ScaleType.FIT_XY);
        plus.setLayoutParams(plusParams);
        plus.setImageBitmap(loadAsset("plus.png"));

        bottomContainer.addView(low);
        bottomContainer.addView(statusText);
        bottomContainer.addView(plus);
        contentLayout.addView(topContainerLayout);
        contentLayout.addView(line);
        contentLayout.addView(bottomContainer);
        root.addView(contentLayout);

        // A tap outside the card goes through FloatWindow to show the floating icon and remove
        // this panel.
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                FloatWindow floatWindow = FloatWindow.getInstance();
                floatWindow.show();
                floatWindow.hidePanel();
            }
        });

        plus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignored while stopped. From 1 or 2 it adds one, so two taps take 1 to 3; from -1
                // it returns straight to 1 and restores the decrease image. At maxSpeed neither
                // branch matches.
                if (running) {
                    if (currentSpeed < maxSpeed && currentSpeed >= 1) {
                        currentSpeed += 1;
                        Speed.getInstance().setSpeed(activity, currentSpeed);
                        // The increase image switches to plus1 only at the top value, where no
                        // further step is possible.
                        if (currentSpeed == maxSpeed) {
                            plus.setImageBitmap(loadAsset("plus1.png"));
                        } else {
                            plus.setImageBitmap(loadAsset("plus.png"));
                        }
                    } else if (currentSpeed == -1) {
                        currentSpeed = 1;
                        Speed.getInstance().setSpeed(activity, currentSpeed);
                        low.setImageBitmap(loadAsset("low.png"));
                    }
                    // Runs for every tap while running, including taps that changed nothing, so
                    // the label always matches currentSpeed.
                    statusText.setText("加速x" + currentSpeed + "倍");
                }
            }
        });
        low.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (running) {
                    // From 2 or 3 it steps down by one and restores both normal images; from 1 it
                    // jumps to -1, the slowdown state, and the decrease image switches to low1. At
                    // -1 no branch matches and taps are ignored.
                    if (currentSpeed <= maxSpeed && currentSpeed > 1) {
                        currentSpeed -= 1;
                        Speed.getInstance().setSpeed(activity, currentSpeed);
                        statusText.setText("加速x" + currentSpeed + "倍");
                        low.setImageBitmap(loadAsset("low.png"));
                        plus.setImageBitmap(loadAsset("plus.png"));
                    } else if (currentSpeed == 1) {
                        currentSpeed = -1;
                        low.setImageBitmap(loadAsset("low1.png"));
                        Speed.getInstance().setSpeed(activity, currentSpeed);
                        statusText.setText("减速x1倍");
                    }
                }
            }
        });
        gameIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the companion app when it is installed, otherwise opens a web page in a
                // browser; the new-task flag lets the view intent start outside the current task.
                if (isPackageInstalled(activity, "com.drasaza.market")) {
                    Intent resultIntent = activity.getPackageManager().getLaunchIntentForPackage("com.drasaza.market");
                    activity.startActivity(resultIntent);
                } else {
                    Uri uri = Uri.parse("http://m.market.example");
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    activity.startActivity(intent);
                }
            }
        });
        runButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both directions reset the speed to 1 and send it to the native side before
                // toggling, so stopping drops any speedup or slowdown and resuming starts at x1.
                currentSpeed = 1;
                Speed.getInstance().setSpeed(activity, currentSpeed);
                if (running) {
                    runButton.setImageBitmap(loadAsset("ic_am_start.png"));
                    statusText.setText("停止加速");
                    running = false;
                    // While stopped, both step buttons show their low1 and plus1 images, the same
                    // images used at the ends of the range.
                    low.setImageBitmap(loadAsset("low1.png"));
                    plus.setImageBitmap(loadAsset("plus1.png"));
                } else {
                    runButton.setImageBitmap(loadAsset("ic_am_pause.png"));
                    statusText.setText("加速x" + currentSpeed + "倍");
                    running = true;
                    low.setImageBitmap(loadAsset("low.png"));
                    plus.setImageBitmap(loadAsset("plus.png"));
                }
            }
        });
        // The backdrop is the panel's only child; the panel itself is what FloatWindow adds as a
        // window.
        this.addView(root);

    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 30 dp gives 82.5 + 0.5 = 83 after truncation.
     */
    public static int dp2px(Context c, float dp) {
        float scale = c.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Reads the bitmap from the same assets subfolder as FloatWindow; returns null when the file
     * cannot be opened, which leaves the ImageView empty.
     */
    private Bitmap loadAsset(String name) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = getResources().getAssets().open("71az/" + name);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * the only way this returns false.
     */
    private boolean isPackageInstalled(Context context, String pkgname) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(pkgname, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Restarts the slide-in from below; FloatWindow calls it right after adding the panel window.
     */
    public void playEntryAnimation() {
        animation.start();
    }
}
