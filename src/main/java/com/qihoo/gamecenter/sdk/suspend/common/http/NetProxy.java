/*
 * Builds the download proxy from Java system properties alone, so a change to them applies on the
 * very next call.
 */
package com.qihoo.gamecenter.sdk.suspend.common.http;

import android.content.Context;
import android.text.TextUtils;

import org.apache.http.HttpHost;

public class NetProxy {
    /**
     * The system's HTTP proxy, which Android publishes as the http.proxyHost and http.proxyPort
     * properties, or null when none is set.
     */
    public static HttpHost getProxy(Context context) {
        String host = System.getProperty("http.proxyHost");
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        String port = System.getProperty("http.proxyPort");
        // A host with no port falls back to 80, and a port that is not a number makes parseInt
        // throw NumberFormatException.
        return new HttpHost(host, TextUtils.isEmpty(port) ? 80 : Integer.parseInt(port));
    }
}
