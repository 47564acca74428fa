/*
 * End-to-end checks of the Pinterest and Twitter screens. Each test sets what a local HTTP server
 * should answer, pastes a link through the clipboard, taps Download and waits for the screen's
 * toast. It then checks the toast text, the requests the server recorded and the requests handed
 * to DownloadManager. Before every test the server is started and TWEET_ENDPOINT is pointed at it;
 * after the test it is stopped. Each test therefore gets its own port and, as a fresh instance, an
 * empty request log.
 */
package com.lantelor.snptubedownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The Pinterest and Twitter download jobs, against pages served on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Must match exactly the not-found toast text that the download screens show.
     */
    private static final String SORRY = "Sorry to tell you that we are not able to find your Video. but you can try other URL. ";

    private HttpServer server;
    private String base;
    /** Each request the server sees: its path and query, then its User-Agent. */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /** What the server answers to the mobile and the desktop agent, and to a tweet; null is a 404. */
    private String mobilePage = "", desktopPage = "", tweet = "{}";

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, which base records once the server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String agent = exchange.getRequestHeaders().getFirst("User-Agent");
            // Entries are kept in arrival order, which the retry test relies on to tell the mobile
            // request from the desktop one.
            requests.add(exchange.getRequestURI() + " " + agent);
            // Any path starting with "/tweet" is answered with the tweet JSON whatever the agent.
            // Other paths are chosen by whether the User-Agent contains "Mobile".
            String body = exchange.getRequestURI().getPath().startsWith("/tweet") ? tweet
                    : agent.contains("Mobile") ? mobilePage : desktopPage;
            if (body == null) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Must run after base is known; otherwise the downloader would contact the real
        // syndication host.
        TwitterVideoDownloader.TWEET_ENDPOINT = base + "/tweet?id=";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Puts the link on the clipboard, taps Paste and Download, and waits for a toast. */
    private Activity pasteAndDownload(Class<? extends Activity> screen, String link) throws Exception {
        // setupActivity takes the screen through create, start and resume before any click.
        Activity activity = Robolectric.setupActivity(screen);
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", link));
        activity.findViewById(R.id.tv_paste).performClick();
        // Confirms that Paste copied the clipboard text into the field before Download reads it.
        assertEquals(link, ((EditText) activity.findViewById(R.id.et_text)).getText().toString());
        activity.findViewById(R.id.login_btn1).performClick();
        waitForToast();
        return activity;
    }

    private static void waitForToast() throws InterruptedException {
        // Waits up to 1000 rounds of 10 ms, about ten seconds. Each round idles the main looper so
        // the background task's result callback can run and show its toast.
        for (int i = 0; i < 1000 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The downloads that the screen handed to DownloadManager. */
    private ShadowDownloadManager downloads(Activity activity) {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private static void assertDownloads(ShadowDownloadManager downloads, String video) {
        assertEquals("Download started ...", ShadowToast.getTextOfLatestToast());
        // Exactly one request is expected, so a duplicate enqueue fails here.
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(video, shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().contains("/Download/VideoDownload/"));
    }

    @Test
    public void pinterestLinkDownloadsThePagesVideo() throws Exception {
        // The page escapes & as &amp; inside the attribute, and the expected download has it
        // decoded, so "a=1&amp;b=2" must become "a=1&b=2".
        mobilePage = "<video src=\"" + base + "/v/clip.mp4?a=1&amp;b=2\"></video>";
        Activity screen = pasteAndDownload(pinterestUrl.class, base + "/pin/1/");
        assertDownloads(downloads(screen), base + "/v/clip.mp4?a=1&b=2");
    }

    @Test
    public void pinterestRejectsALinkWithoutPin() throws Exception {
        Activity screen = pasteAndDownload(pinterestUrl.class, base + "/video/1/");
        assertEquals("Your URL is invalid. please try to put correct URL to begin Search.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads(screen).getRequestCount());
        // An invalid link is rejected before any network request.
        assertEquals(0, requests.size());
    }

    @Test
    public void pinterestRetriesAsADesktopBrowserBeforeGivingUp() throws Exception {
        Activity screen = pasteAndDownload(pinterestUrl.class, base + "/pin/2/");
        assertEquals(SORRY, ShadowToast.getTextOfLatestToast());
        // With both pages empty, the screen asks once with the mobile agent and once with the
        // desktop agent, in that order, then gives up.
        assertEquals(2, requests.size());
        assertEquals("/pin/2/ " + pinterestUrl.getUserAgent("mobile"), requests.get(0));
        assertEquals("/pin/2/ " + pinterestUrl.getUserAgent("desktop"), requests.get(1));
        assertEquals(0, downloads(screen).getRequestCount());

        // the next search tries the desktop agent again, also when the mobile page can't be read
        mobilePage = null;
        // The desktop answer is JSON with a url field rather than a video tag, and it still yields
        // the download.
        desktopPage = "{\"url\":\"" + base + "/v/desk.mp4\"}";
        // Clears the earlier not-found toast so waitForToast waits for the new one.
        ShadowToast.reset();
        screen.findViewById(R.id.login_btn1).performClick();
        waitForToast();
        assertDownloads(downloads(screen), base + "/v/desk.mp4");
    }

    @Test
    public void pinterestLinkRules() {
        assertEquals("http://pin.it/abc", pinterestUrl.builderURL("see pin.it/abc now"));
        assertEquals(".mp4", pinterestUrl.getExtensionFromUrl("https://v.pinimg.com/a/b.mp4"));
        // The query is ignored, even when it holds a dot such as x=1.2.
        assertEquals(".mp4", pinterestUrl.getExtensionFromUrl("https://v.pinimg.com/a/b.mp4?x=1.2"));
    }

    @Test
    public void tweetLinkDownloadsTheHighestBitrateMp4() throws Exception {
        tweet = "{\"mediaDetails\":[{\"video_info\":{\"variants\":["
                + "{\"content_type\":\"application/x-mpegURL\",\"url\":\"" + base + "/v/pl.m3u8\"},"
                + "{\"content_type\":\"video/mp4\",\"bitrate\":832000,\"url\":\"" + base + "/v/high.mp4\"},"
                + "{\"content_type\":\"video/mp4\",\"bitrate\":256000,\"url\":\"" + base + "/v/low.mp4\"}]}}]}";
        Activity screen = pasteAndDownload(TwitterUrl.class, "https://twitter.com/someone/status/1234567890?s=20");
        // Only the digits after status/ are sent as the id; the link's ?s=20 query is not.
        assertEquals("/tweet?id=1234567890", requests.get(0).split(" ")[0]);
        // The playlist variant is not mp4, and 832000 beats 256000, so high.mp4 is queued.
        assertDownloads(downloads(screen), base + "/v/high.mp4");
    }

    @Test
    public void tweetWithoutMp4DownloadsNothing() throws Exception {
        tweet = "{\"mediaDetails\":[{\"video_info\":{\"variants\":["
                + "{\"content_type\":\"application/x-mpegURL\",\"url\":\"" + base + "/v/pl.m3u8\"}]}}]}";
        Activity screen = pasteAndDownload(TwitterUrl.class, "https://twitter.com/someone/status/42");
        // An HLS-only tweet makes getBestMp4 return "", which shows the same toast as a failed
        // fetch.
        assertEquals(SORRY, ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads(screen).getRequestCount());
    }

    @Test
    public void twitterRejectsALinkWithoutStatus() throws Exception {
        Activity screen = pasteAndDownload(TwitterUrl.class, "https://twitter.com/someone");
        assertEquals("Your URL is invalid. please try to put correct URL to begin Search.", ShadowToast.getTextOfLatestToast());
        // A link without a status segment never reaches the server.
        assertEquals(0, requests.size());
        assertEquals(0, downloads(screen).getRequestCount());
    }
}
