/*
 * Stand-in for PRDownloader's request (see PRDownloader).
 */
package com.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {

    private final String url;
    private final File file;
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    public DownloadRequest build() {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
        return this;
    }

    /**
     * Returns nothing in this stub, while PRDownloader's start returns the download's int id.
     */
    public void start(final OnDownloadListener listener) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() / 100 != 2)
                    throw new IOException("HTTP " + connection.getResponseCode());
                long total = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        Progress progress = new Progress(done, total);
                        if (onProgressListener != null)
                            PRDownloader.mainHandler.post(() -> onProgressListener.onProgress(progress));
                    }
                }
                PRDownloader.mainHandler.post(listener::onDownloadComplete);
            } catch (IOException e) {
                // A partly written file would later pass for a finished download.
                file.delete();
                // Passes an Error without details, where PRDownloader's Error tells a server error
                // from a connection error.
                PRDownloader.mainHandler.post(() -> listener.onError(new Error()));
            }
        }).start();
    }
}
