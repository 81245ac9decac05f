/*
 * Implemented by whoever starts an image download, to learn where the file landed.
 */
package com.qihoo.gamecenter.sdk.suspend.b.b.image;

/**
 * Told the outcome of an image download: the image's path ("" on failure), its URL and an error code.
 */
public interface ImageDownloadCallback {
    void onDownloaded(String path, String url, int errorCode);
}
