/*
 * Contract for a downloader: start the download, create its folder, and extract a video id.
 */
package com.lantelor.snptubedownloader;

public interface VideoDownloader {
        void DownloadVideo();

        String createDirectory();

        String getVideoId(String URL_TARGET);
}
