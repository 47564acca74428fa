/*
 * Downloads a tweet's video. DownloadVideo takes the numeric id after "status/" from the pasted
 * link and passes it to the fetch task. That task reads the tweet's JSON from TWEET_ENDPOINT off
 * the main thread and picks an mp4 address with getBestMp4. Back on the main thread, it either
 * shows a not-found toast or queues the address with the system DownloadManager, saving into the
 * folder that createDirectory makes. The context given to the constructor serves both the toasts
 * and the DownloadManager lookup.
 */
package com.lantelor.snptubedownloader;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class TwitterVideoDownloader implements VideoDownloader {

    /**
     * Twitter's public tweet endpoint; the tweet's id is appended to it.
     */
    static String TWEET_ENDPOINT = "https://cdn.syndication.twimg.com/tweet-result?id=";

    private Context context;
    private String URL_TARGET;

    public TwitterVideoDownloader(Context context, String URL_TARGET) {
        this.context = context;
        this.URL_TARGET = URL_TARGET;
    }

    @Override
    public void DownloadVideo() {
        // Returns at once; the outcome arrives later in fetch.onPostExecute.
        new fetch().execute(getVideoId(URL_TARGET));
    }

    @Override
    public String createDirectory() {
        // The path ends in a slash so onPostExecute can append the file name directly.
        String mBaseFolderPath = Environment.getExternalStorageDirectory() + "/Download/VideoDownload/";
        File dir = new File(mBaseFolderPath);
        if (!dir.exists()) {
            // Creates any missing parent folders as well; an existing folder is left as it is.
            dir.mkdirs();
        }
        return mBaseFolderPath;
    }

    @Override
    public String getVideoId(String URL_TARGET) {
        // The capture group keeps only the digits, so a link such as .../status/1234567890?s=20
        // yields 1234567890 and the query is dropped.
        return TwitterUrl.getRegexBack(URL_TARGET, "status/(\\d+)");
    }

    /**
     * The address of the tweet's video/mp4 variant with the highest bitrate, or "" when it has none.
     */
    static String getBestMp4(JSONObject tweet) {
        String best = "";
        // Starts below any real bitrate, so the first mp4 always wins, even one whose bitrate is
        // missing and reads as 0.
        int bestBitrate = -1;
        JSONArray media = tweet.optJSONArray("mediaDetails");
        // A tweet without mediaDetails never enters the loop and returns "".
        for (int i = 0; media != null && i < media.length(); i++) {
            JSONObject videoInfo = media.optJSONObject(i).optJSONObject("video_info");
            JSONArray variants = videoInfo == null ? null : videoInfo.optJSONArray("variants");
            for (int j = 0; variants != null && j < variants.length(); j++) {
                JSONObject variant = variants.optJSONObject(j);
                // Non-mp4 variants such as an HLS playlist are skipped, and the strict comparison
                // keeps the first of two equal bitrates. For example, with an m3u8, an mp4 at
                // 832000 and an mp4 at 256000: 832000 > -1 takes it, 256000 is not > 832000, so
                // the 832000 address is returned.
                if (variant.optString("content_type").equals("video/mp4") && variant.optInt("bitrate") > bestBitrate) {
                    bestBitrate = variant.optInt("bitrate");
                    best = variant.optString("url");
                }
            }
        }
        return best;
    }

    /**
     * fetch is an inner class so it can use the context and createDirectory of the downloader that
     * started it.
     */
    @SuppressLint("StaticFieldLeak")
    class fetch extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(TWEET_ENDPOINT + params[0]).openConnection();
                // Both waits are 15 seconds, so a silent server ends in the not-found toast rather
                // than a hang.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                try {
                    StringBuilder report = new StringBuilder();
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        report.append(line).append("\n");
                    }
                    in.close();
                    // The body is buffered whole before parsing because JSONObject needs the
                    // complete text.
                    return getBestMp4(new JSONObject(report.toString()));
                } finally {
                    // Runs before the parsed result is returned, and also when reading or parsing
                    // throws.
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                Log.i("twitter", "fetch failed: " + e);
                return "";
            }
        }

        @Override
        protected void onPostExecute(String videoUrl) {
            // Runs on the main thread; an empty address, from a failed fetch or from a tweet with
            // no mp4, stops here with nothing queued.
            if (videoUrl.isEmpty()) {
                Toast.makeText(context, "Sorry to tell you that we are not able to find your Video. but you can try other URL. ", Toast.LENGTH_LONG).show();
                return;
            }
            // The random name comes from pinterestUrl, gets the .mp4 extension and also serves as
            // the notification title.
            String filename = pinterestUrl.getRandomName() + ".mp4";
            DownloadManager.Request req = new DownloadManager.Request(Uri.parse(videoUrl));
            req.setDestinationUri(Uri.fromFile(new File(createDirectory() + filename)));
            // The notification shows while downloading and stays after completion.
            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            req.setTitle(filename);
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            dm.enqueue(req);
            Toast.makeText(context, "Download started ...", Toast.LENGTH_SHORT).show();
        }
    }
}
