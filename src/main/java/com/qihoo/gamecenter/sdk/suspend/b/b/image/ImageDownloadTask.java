/*
 * Downloads one image URL to its cache save path and hands the outcome to a callback, on whichever
 * thread runs the task. run chains downloadImage and onResult. The result is the cached image path
 * on success and an empty string otherwise.
 */
package com.qihoo.gamecenter.sdk.suspend.b.b.image;

import android.content.Context;

import com.qihoo.gamecenter.sdk.suspend.data.cache.ImageCache;
import com.qihoo.gamecenter.sdk.suspend.common.SuspendLog;
import com.qihoo.gamecenter.sdk.suspend.b.net.NetDownloader;

import java.io.IOException;

public class ImageDownloadTask implements Runnable {
    private final String logTag = "DownLoadImageTask";
    private ImageDownloadCallback callback;
    private Context context;
    /**
     * Stays 0 when the download merely returns false; set to 100 for an IllegalStateException and
     * 101 for an IOException.
     */
    private int errorCode = 0;

    private String url;

    public ImageDownloadTask(Context context, String url, ImageDownloadCallback callback) {
        this.context = context;
        this.callback = callback;
        this.url = url;
    }

    protected String downloadImage() {
        String ret = "";
        String file = ImageCache.getInstance().getSavePath(this.url);
        try {
            if (NetDownloader.downloadFile(this.context, this.url, file)) {
                ret = ImageCache.getInstance().getImagePath(this.url);
                SuspendLog.log(this.logTag, "\u4e0b\u8f7d \u56fe\u7247 \u6210\u529f" + ret);
            } else {
                SuspendLog.log(this.logTag, "\u4e0b\u8f7d \u56fe\u7247 \u5931\u8d25");
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            ret = "";
            this.errorCode = 100;
        } catch (IOException e) {
            e.printStackTrace();
            ret = "";
            this.errorCode = 101;
        }
        return ret;
    }

    protected void onResult(String result) {
        // With no callback the result is dropped.
        if (this.callback != null) {
            this.callback.onDownloaded(result, this.url, this.errorCode);
        }
    }

    @Override
    public void run() {
        onResult(downloadImage());
    }
}
