/*
 * Drives NativeActivity under Robolectric and checks its link to the sign-in SDK: lifecycle calls
 * are forwarded, SDK events become logins, log lines or toasts, and the back key goes through the
 * SDK's exit. Each test launches a fresh activity and takes the handler the application holds, so
 * events can be fed straight in.
 */
package com.brinetor.dragonb.platform.qihoo360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.KeyEvent;

import com.brinetor.PlatformAndGameInfo;
import com.brinetor.dragonb.LastLoginHelp;
import com.cgamex.usdk.api.IEventHandler;
import com.cgamex.usdk.api.UserInfo;
import com.drasaza.gamespeed.FloatWindow;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NativeActivityTest {

    private ActivityController<NativeActivity> controller;
    private IEventHandler handler;

    @Before
    public void launch() {
        // Statics can survive from one test to the next in Robolectric's sandbox; clearing
        // FloatWindow's lets setup attach a new overlay.
        ReflectionHelpers.setStaticField(FloatWindow.class, "instance", null);
        // Cleared so the ignored-event test can check that no login arrived.
        Platform360LoginAndPay.getInstance().loginInfo = null;
        controller = Robolectric.buildActivity(NativeActivity.class).setup();
        // The application's private mIEventHandler is read by reflection so tests can call
        // handleEvent directly.
        handler = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "mIEventHandler");
    }

    private static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void startCreatesTheApplicationAndInitsTheSdk() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // MyApplication logs the result of CGamexSDK.init under cgxdemo; init returns true only
        // for a non-null config and handler.
        assertTrue(logs("cgxdemo").contains("sdk init=true"));
    }

    @Test
    public void lifecycleEventsReachTheSdk() {
        // setup() already logged onCreate, onStart and onResume, so the expected list opens with
        // them; onRestart precedes the second onStart, as Android orders it.
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals(List.of("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onStart",
                "onResume", "onPause", "onStop", "onDestroy"), logs("CGamexSDK"));
    }

    private void login(String userId, String name, String token) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_user", new UserInfo(userId, name, token));
        // Event 17 carries a UserInfo under key_user and is turned into a LoginInfo.
        handler.handleEvent(17, bundle);
    }

    @Test
    public void loginHandsTheAccountToTheGame() {
        // An empty user name yields the placeholders NickName and UserName; a real name fills both
        // the nick and the user name, and the uid doubles as the uid string.
        login("u1", "", "t1");
        PlatformAndGameInfo.LoginInfo info = Platform360LoginAndPay.getInstance().loginInfo;
        assertEquals(0, info.login_result);
        assertEquals("u1", info.account_uid);
        assertEquals("u1", info.account_uid_str);
        assertEquals("NickName", info.account_nick_name);
        assertEquals("UserName", info.account_user_name);
        assertEquals("t1", info.login_session);

        login("u2", "Ann", "t2");
        info = Platform360LoginAndPay.getInstance().loginInfo;
        assertEquals("u2", info.account_uid);
        assertEquals("Ann", info.account_nick_name);
        assertEquals("Ann", info.account_user_name);
        assertEquals("t2", info.login_session);
    }

    @Test
    public void paymentEventsAreLoggedLogoutToastsOtherCodesAreIgnored() {
        Bundle bundle = new Bundle();
        bundle.putString("key_out_order_id", "o7");
        bundle.putString("key_msg", "no funds");
        int before = logs("cgxdemo").size();
        // 99 is not a handled code: nothing is logged, toasted or stored.
        handler.handleEvent(99, bundle);
        assertEquals(before, logs("cgxdemo").size());
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(Platform360LoginAndPay.getInstance().loginInfo);

        // 20, 21 and 22 log success with key_out_order_id, failure with key_msg, and cancellation.
        handler.handleEvent(20, bundle);
        handler.handleEvent(21, bundle);
        handler.handleEvent(22, bundle);
        assertEquals(List.of("支付成功，orderid=o7", "支付失败，errorMsg=no funds", "支付取消"),
                logs("cgxdemo").subList(before, before + 3));

        // 23 is the logout code, which shows a toast asking the player to log in again.
        handler.handleEvent(23, bundle);
        assertEquals("账号已注销，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyExitsThroughTheSdkWithTheLastRole() {
        // The back key copies these statics into a GameInfo as strings; CGamexSDK.exit logs that
        // GameInfo, calls the listener and finishes the activity.
        LastLoginHelp.mPlayerId = 42L;
        LastLoginHelp.mPlayerName = "Hero";
        LastLoginHelp.mlv = 12;
        LastLoginHelp.mServerID = 3;
        LastLoginHelp.mServerName = "S3";
        NativeActivity activity = controller.get();
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(logs("CGamexSDK").contains(
                "exit roleId=42, roleName=Hero, roleLevel=12, serverId=3, serverName=S3"));
        assertTrue(activity.isFinishing());
    }
}
