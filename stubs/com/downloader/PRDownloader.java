/*
 * Stand-in for the PRDownloader library, which no registry here serves: the members DownloadDialog
 * calls. A download really runs over HTTP on a background thread and writes dirPath/fileName;
 * progress, completion and errors are reported on the main thread.
 */
package com.downloader;

import android.content.Context;
import android.os.Handler;

public class PRDownloader {

    static Handler mainHandler;

    public static void initialize(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public static DownloadRequest download(String url, String dirPath, String fileName) {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
