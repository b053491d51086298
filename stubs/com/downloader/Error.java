/*
 * Stand-in for PRDownloader's error (see PRDownloader); DownloadDialog reads nothing from it.
 */
package com.downloader;

public class Error {
}
