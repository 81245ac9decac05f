/*
 * Keeps the latest login in one lazily created shared instance. notifyLoginResult replaces
 * loginInfo and logs its result code, uid and user name, and the game reads loginInfo back from
 * getInstance().
 */
package com.brinetor.dragonb.platform.qihoo360;

import android.util.Log;

import com.brinetor.PlatformAndGameInfo;

/**
 * Hands the platform's login to the game.
 */
public class Platform360LoginAndPay {

    private static Platform360LoginAndPay instance;

    /** The current login, read by the game. */
    public PlatformAndGameInfo.LoginInfo loginInfo;

    public static Platform360LoginAndPay getInstance() {
        if (instance == null)
            instance = new Platform360LoginAndPay();
        return instance;
    }

    public void notifyLoginResult(PlatformAndGameInfo.LoginInfo info) {
        loginInfo = info;
        Log.d("Platform360LoginAndPay", "login result=" + info.login_result + " uid=" + info.account_uid
                + " name=" + info.account_user_name);
    }
}
