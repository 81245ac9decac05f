/*
 * Stand-in for the platform SDK com.cgamex.usdk.api (a sign-in and billing service), which this
 * project does not rebuild: only the members that the app calls.
 */
package com.cgamex.usdk.api;

public class SDKConfig {
    private long appId;
    private String appKey;
    private int orientation;

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
