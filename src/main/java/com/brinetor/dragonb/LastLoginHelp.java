/*
 * Statics that the back-key exit reads to describe the current role to the SDK.
 */
package com.brinetor.dragonb;

/**
 * The role of the last login, filled in by the game.
 */
public class LastLoginHelp {
    public static long mPlayerId;
    public static String mPlayerName;
    public static int mlv;
    public static int mServerID;
    public static String mServerName;
}
