/*
 * Maps each URL to a fixed file in one directory under the temp folder: getSavePath names the
 * target for a download, and getImagePath reports whether that target already exists.
 */
package com.qihoo.gamecenter.sdk.suspend.data.cache;

import java.io.File;

/**
 * Downloaded images, one file per URL, named from the URL's hash, in a folder under
 * java.io.tmpdir (the app's cache folder on Android).
 */
public class ImageCache {

    private static ImageCache instance;

    public static ImageCache getInstance() {
        if (instance == null)
            instance = new ImageCache();
        return instance;
    }

    /** The file for this URL; the folder is made when missing. */
    public String getSavePath(String url) {
        File dir = new File(System.getProperty("java.io.tmpdir"), "image_cache");
        dir.mkdirs();
        // The name is the URL's String hash in hex, so a hash of -1 becomes ffffffff, and one URL
        // gives the same file while java.io.tmpdir is unchanged.
        return new File(dir, Integer.toHexString(url.hashCode())).getPath();
    }

    /** The file for this URL when it has been downloaded, else "". */
    public String getImagePath(String url) {
        String path = getSavePath(url);
        return new File(path).exists() ? path : "";
    }
}
