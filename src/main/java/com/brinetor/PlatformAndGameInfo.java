/*
 * Carries one login from the platform's event handling to Platform360LoginAndPay, which stores it
 * for the game; every field is a plain public value.
 */
package com.brinetor;

/**
 * Data that the platform layer hands to the game.
 */
public class PlatformAndGameInfo {

    /**
     * One login as the game receives it. login_result 0 marks success.
     */
    public static class LoginInfo {
        public int login_result;
        public String account_uid;
        public String account_uid_str;
        public String account_nick_name;
        public String account_user_name;
        public String login_session;
    }
}
