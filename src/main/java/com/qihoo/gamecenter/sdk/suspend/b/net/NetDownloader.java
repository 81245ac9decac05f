/*
 * Fetches a URL with a blocking HTTP GET, through the proxy that NetProxy reports if there is one,
 * and writes the response body to a file.
 */
package com.qihoo.gamecenter.sdk.suspend.b.net;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.suspend.common.SuspendLog;
import com.qihoo.gamecenter.sdk.suspend.common.http.NetProxy;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetDownloader {
    public static boolean downloadFile(Context context, String url, String filepath) throws IOException {
        // Returns false without any network call for a null context or an empty URL or path;
        // errors from execute and from reading propagate as IOException.
        if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(filepath)) {
            return false;
        }
        // Removes every space, not only the surrounding ones, so "a b.png" becomes "ab.png".
        url = url.trim().replace(" ", "");
        DefaultHttpClient client = new DefaultHttpClient();
        HttpHost proxy = NetProxy.getProxy(context);
        if (proxy != null) {
            // This key is the Apache client's default-proxy route parameter, so every request from
            // this client goes through the proxy.
            client.getParams().setParameter("http.route.default-proxy", proxy);
        }
        HttpResponse httpResponse = client.execute(new HttpGet(url));
        // Any status but 200 counts as failure, and no file is created.
        if (httpResponse.getStatusLine() == null || httpResponse.getEntity() == null || httpResponse.getStatusLine().getStatusCode() != 200) {
            SuspendLog.log("NetDownLoad", "downloadFile     httpResponse.getStatusLine().getStatusCode() != 200");
            return false;
        }
        // Any existing file at this path is overwritten. Both streams are closed however the copy ends.
        try (InputStream input = httpResponse.getEntity().getContent();
             FileOutputStream output = new FileOutputStream(filepath)) {
            // Copies in 128 KiB chunks and returns true once read reports the end of the stream.
            byte[] buffer = new byte[131072];
            while (true) {
                int length = input.read(buffer);
                if (length == -1) {
                    return true;
                }
                output.write(buffer, 0, length);
            }
        }
    }
}
