/*
 * Lets the user paste a page link, fetches that page over HTTP on a background task, pulls every
 * .mp4 link out of the returned HTML and hands the first one to the system DownloadManager. A
 * click on the search button cleans the input with builderURL, shows a progress dialog and an
 * interstitial ad, and starts runAsync with a mobile user agent. The task posts the page body to
 * mHandler on the main thread. If no video is found there, the handler retries once with a desktop
 * agent. Otherwise it calls updateUI, which passes the link through startDownload to downloader.
 * The static active and downloadPending flags defer the download to onResume while the activity is
 * stopped, and website, nextTry and VIDEO carry state between these calls.
 */
package com.lantelor.snptubedownloader;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class pinterestUrl extends AppCompatActivity {
    TextView login_btn1;
    EditText et_text;
    /**
     * Static, so every instance of this activity shares it; onStart sets it true and onStop false,
     * and the handler reads it to choose between downloading now and deferring.
     */
    static boolean active = false;
    /**
     * Set by the handler when a video is found while the activity is stopped; onResume clears it
     * and starts the download.
     */
    static boolean downloadPending = false;
    /**
     * website holds the URL of the latest request, so the desktop retry in the handler fetches the
     * same page.
     */
    String HTML, URL_TARGET, folderName, website, fromWeb, title, extension;
    /**
     * Replaced on each handler message with every .mp4 link found; updateUI uses only the first.
     */
    ArrayList<String> VIDEO = new ArrayList<>();
    ProgressDialog prgDialog;
    /**
     * 0 while the mobile attempt runs, 1 during the desktop retry.
     */
    int nextTry = 0;
    /**
     * The link being downloaded; startDownload sets it and downloader reads it.
     */
    String webadress = "";
    String mBaseFolderPath, pathToSave, number, filename;
    private InterstitialAd interstitialAd;

    ImageView imBack;
    TextView tv_paste;

    private ClipboardManager clipBoard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinterest_url);
        clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        login_btn1 = findViewById(R.id.login_btn1);
        tv_paste = findViewById(R.id.tv_paste);
        et_text = findViewById(R.id.et_text);


        // Not cancelable, so back cannot close it mid-search; the handler dismisses it once a
        // video is found or the retry also finds none.
        prgDialog = new ProgressDialog(this);
        prgDialog.setCancelable(false);

        interstitialAd = new InterstitialAd(pinterestUrl.this, getString(R.string.fb_inter));
        // Set listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reload so the next search can show an ad again
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // Loading starts here so an ad may be ready by the first click; the listener goes in
        // through the load config.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

        AppTempFacebook.loadFbNative(getApplicationContext(), findViewById(R.id.native_banner_ad_container), getString(R.string.fb_native1));


        tv_paste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasteText();
            }
        });
        login_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                URL_TARGET = builderURL(et_text.getText().toString());
                // An empty result means no URL was found; otherwise the search runs only if "pin"
                // appears anywhere in the URL.
                if (!URL_TARGET.isEmpty() && (URL_TARGET.contains("pin"))) {
                    try {
                        prgDialog.setMessage("Loading");
                        prgDialog.show();
                        interstitialAd.show();
                        // Reset so this search gets its own desktop retry.
                        nextTry = 0;
                        runAsync(URL_TARGET, "get", getUserAgent("mobile"));
                    } catch (Exception e) {

                    }
                } else {
                    Toast.makeText(pinterestUrl.this, "Your URL is invalid. please try to put correct URL to begin Search.",Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    private void PasteText() {
        try {
            Log.i("pastt","true");
            et_text.setText("");
            // An empty clipboard or a clip item without text throws here; the catch only logs, so
            // the field stays cleared.
            ClipData.Item item = clipBoard.getPrimaryClip().getItemAt(0);
            et_text.setText(item.getText().toString());
        } catch (Exception e) {
            Log.i("pastt","false");
            e.printStackTrace();
        }
    }

    public static String builderURL(String input) {
        String result = getRegexBack(input, "(http(s)?:\\/\\/[^\\s\"']+)");
        if (!result.isEmpty())
            return result;
        result = getRegexBack(input, "([^\\s]+\\.[a-zA-Z]{2,9}/[^\\s]+)");
        if (!result.isEmpty())
            return "http://" + result;
        return "";
    }

    /**
     * Returns capture group 1 of the first match, so every pattern passed in needs a group; empty
     * string when nothing matches.
     */
    public static String getRegexBack(String html, String patternString) {
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(html);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    /**
     * Any value other than "mobile", compared case-insensitively, picks the desktop string; the
     * handler passes "Desktop".
     */
    public static String getUserAgent(String userAgent) {
        ArrayList<String> mUserAgentMobile = new ArrayList<>();
        mUserAgentMobile.add("Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36");
        ArrayList<String> mUserAgentDesktop = new ArrayList<>();
        mUserAgentDesktop.add("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.98 Safari/537.36");
        if (userAgent.toLowerCase().equals("mobile")) {
            return mUserAgentMobile.get(0);
        }
        return mUserAgentDesktop.get(0);
    }

    /**
     * Collects group 1 of every match in order, duplicates included; the list is empty when
     * nothing matches.
     */
    public static ArrayList<String> getRegexBackArray(String html, String patternString) {
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(html);
        ArrayList<String> array = new ArrayList<>();
        while (matcher.find()) {
            array.add(matcher.group(1));
        }
        return array;
    }

    public static String xmlCharacterConverter(String input) {
        // The replacements run in this order, so "&amp;lt;" becomes "&lt;" and then "<". A doubly
        // escaped entity is decoded twice.
        return input.replaceAll("&#123;", "{")
                .replaceAll("&#125;", "}")
                .replaceAll("&amp;", "&")
                .replaceAll("&gt;", ">")
                .replaceAll("&lt;", "<")
                .replaceAll("&quot;", "\"")
                .replaceAll("&apos;", "'");
    }

    /**
     * Built without a Looper argument, so it binds to the thread that creates the activity, the
     * main thread, and handleMessage runs there; the background task reaches the views only
     * through it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0 is the only code the task sends; obj is the page body, empty when the request
            // failed.
            if (msg.what == 0) {
                HTML = (String) msg.obj;
                VIDEO.clear();
                // Entities are decoded before matching so that "&amp;" inside a URL becomes "&".
                // The pattern captures any double-quoted string that starts with "http" and
                // contains ".mp4", including whatever follows it, such as a query string.
                VIDEO = getRegexBackArray(xmlCharacterConverter(HTML), "\"(http([^\"]+)?\\.mp4([^\"]+)?)\"");
                // No video found with the mobile agent: retry once as a desktop browser
                if (nextTry == 0 && VIDEO.size() == 0) {
                    // nextTry limits the desktop retry to one attempt per search: each search sets
                    // it back to 0, so a second failure ends with the toast.
                    nextTry = 1;
                    // Reaching this branch a second time with nextTry at 1 instead falls to the
                    // toast below.
                    runAsync(website, "get", getUserAgent("Desktop"));
                } else if (VIDEO.size() > 0) {
                    nextTry = 0;
                    if (prgDialog != null && prgDialog.isShowing()) {
                        prgDialog.dismiss();
                    }
                    // While the activity is stopped, active is false. The download is then
                    // deferred through downloadPending, and onResume starts it.
                    if(active){
                        updateUI();
                    }else{
                        downloadPending = true;
                    }

                } else {
                    if (prgDialog != null && prgDialog.isShowing()) {
                        prgDialog.dismiss();
                    }   Toast.makeText(pinterestUrl.this, "Sorry to tell you that we are not able to find your Video. but you can try other URL. ",Toast.LENGTH_LONG).show();
                }
            }
        }

    };

    /**
     * Records url in website before starting the task, so the handler can repeat the request. Each
     * call starts a new task, which reports back with one message to mHandler.
     */
    public void runAsync(String url, String method, String userAgent) {
        Log.i("koolo", "Async");
        website = url;
        new async().execute(url, method, userAgent);
    }

    @SuppressLint("StaticFieldLeak")
    class async extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... params) {
            Log.i("koolo", "doinbackground");
            Log.i("koolo", params[0] + " \n " + params[1] + "\n" + params[2]);

            HttpURLConnection urlConnection;
            String result = "";
            // Applies only to this worker thread's StrictMode policy.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            StringBuilder report = new StringBuilder("");

            URL url = null;
            try {
                Log.i("koolo", "doinbackgroundTry1");
                url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Upper-cased, so the "get" passed by the click handler becomes GET.
                urlConnection.setRequestMethod(params[1].toUpperCase());
                // Both timeouts are 15000 ms; a stalled connect or read throws from getInputStream
                // or readLine, inside the inner try.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestProperty("User-Agent", params[2]);
                urlConnection.setUseCaches(false);
                try {
                    Log.i("koolo", "doinbackgroundTry2");
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        // readLine strips line endings, so each line gets a newline back and the
                        // body keeps its line structure.
                        report.append(line + "\n");
                    }
                    in.close();
                } catch (Exception ex) {
                    Log.i("koolo", "doinbackgroundcatch2");
                    // The empty body makes the handler count this as a page with no video. The
                    // return keeps the message below from reaching the handler a second time.
                    mHandler.obtainMessage(0, "").sendToTarget();
                    return result;
                } finally {
                    Log.i("koolo", "doinbackgroundfinnaly");
                    urlConnection.disconnect();
                }
            } catch (IOException e1) {
                Log.i("koolo", "doinbackgroundcatch1");
                e1.printStackTrace();
            }

            // This runs after every attempt but a failed read, so the handler gets one message
            // per attempt, with an empty body when the connection failed.
            mHandler.obtainMessage(0, report.toString()).sendToTarget();
            return result;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStart runs before onResume and sets active, so a download deferred while stopped
        // starts on return.
        if (active && downloadPending) {
            downloadPending = false;
            updateUI();
        }
        clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    protected void onDestroy() {
        // Releases the ad before the activity goes away.
        interstitialAd.destroy();
        super.onDestroy();
    }



    void updateUI() {

        Log.i("Update", "Start ");
        try {
            // Wrapping the link in a JSON string and reading it back decodes JSON escapes, so "\/"
            // in the scraped link becomes "/". A link that breaks the JSON, or an empty VIDEO,
            // throws and ends in the toast.
            JSONObject data = new JSONObject("{\"video\" : \"" + VIDEO.get(0) + "\"}");
            if (data.getString("video").contains(".mp4/"))
                startDownload(data.getString("video").replace(".mp4/", ".mp4"), "", 1L, "", pinterestUrl.this);
            else
                startDownload(data.getString("video"), "", 1L, "", pinterestUrl.this);
        } catch (Exception e) {
            Toast.makeText(this, "No uPdate", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * An empty url does nothing. videoSize and activity are not read; fromWeb and extension pick
     * the destination in downloader. updateUI passes empty strings, so the non-webview branch
     * runs.
     */
    void startDownload(String url, String fromWeb, Long videoSize, String extension, FragmentActivity activity) {
        if (!url.isEmpty()) {
            this.webadress = url;
            this.fromWeb = fromWeb;
            this.extension = extension;
            this.title = "";
            downloader();
        }
    }

    /**
     * Builds a random name such as "video 42" or "video -42", since nextInt can be negative, then
     * queues a DownloadManager request. If building or queuing throws, it tries once more with a
     * timestamp name and shows a failure toast only if that also throws.
     */
    void downloader() {
        Log.i("Lieeen", webadress);
        Random rand = new Random();
        filename = "video " + rand.nextInt();
        mBaseFolderPath = Environment.getExternalStorageDirectory() + "/Download/VideoDownload/";
        File dir = new File(mBaseFolderPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The extension comes from the link, so ".../a.mp4?x=1" gives ".mp4" and a link without a
        // dot in its last segment adds none.
        pathToSave = mBaseFolderPath + File.separator + filename + getExtensionFromUrl(webadress);
        try {
            DownloadManager.Request req = new DownloadManager.Request(Uri.parse(webadress));
            // "webview" saves into the public Downloads directory under filename plus extension;
            // any other value writes to pathToSave under VideoDownload.
            if (fromWeb.equals("webview")) {
                String ext = extension;
                if (ext.isEmpty())
                    ext = getExtensionFromUrl(webadress);
                req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename + ext);
            } else {
                req.setDestinationUri(Uri.fromFile(new File(pathToSave)));
            }
            req.allowScanningByMediaScanner();
            req.setVisibleInDownloadsUi(true);
            // The notification shows while the download runs and stays after it completes.
            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            req.setTitle(filename + getExtensionFromUrl(webadress));
            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            dm.enqueue(req);
            Toast.makeText(this, "Download started ...", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            try {
                // Only pathToSave takes the timestamp name; the webview branch and the title still
                // use filename.
                pathToSave = mBaseFolderPath + File.separator + getRandomName() + getExtensionFromUrl(webadress);
                DownloadManager.Request req = new DownloadManager.Request(Uri.parse(webadress));
                if (fromWeb.equals("webview")) {
                    String ext = extension;
                    if (ext.isEmpty())
                        ext = getExtensionFromUrl(webadress);
                    req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename + ext);
                } else {
                    req.setDestinationUri(Uri.fromFile(new File(pathToSave)));
                }
                req.allowScanningByMediaScanner();
                req.setVisibleInDownloadsUi(true);
                req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                req.setTitle(filename + getExtensionFromUrl(webadress));
                DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                dm.enqueue(req);
                Toast.makeText(this, "Download started ...", Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                Toast.makeText(this, "Download failed ...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static String getExtensionFromUrl(String url) {
        if (!url.isEmpty() && url.startsWith("http")) {
            if (url.contains("?")) {
                try {
                    url = url.split("\\?")[0];
                    String ext = url.substring(url.lastIndexOf("/") + 1);
                    ext = ext.substring(ext.lastIndexOf("."));
                    return ext;
                } catch (Exception e) {
                    e.getMessage();
                }
            } else {
                try {
                    String ext = url.substring(url.lastIndexOf("/") + 1);
                    ext = ext.substring(ext.lastIndexOf("."));
                    return ext;
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
        return "";
    }

    /**
     * Formats the current time as yyyyMMdd_HHmmss and appends a number from 0 to 199999 with no
     * separator, so two names made within one second differ only by that number.
     */
    public static String getRandomName() {
        Random r = new Random();
        String pattern = "yyyyMMdd_HHmmss";
        SimpleDateFormat s = new SimpleDateFormat(pattern, Locale.ENGLISH);
        String date = s.format(new Date());
        return date + String.valueOf(r.nextInt(200000));
    }

}
