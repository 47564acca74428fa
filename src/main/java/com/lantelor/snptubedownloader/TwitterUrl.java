/*
 * Screen that takes a pasted tweet link, pulls a URL out of free text, checks it loosely and
 * passes it to TwitterVideoDownloader. onCreate loads an interstitial ad and a native ad, then
 * wires the paste and download buttons. The interstitial is shown on each accepted tap, reloaded
 * whenever it is dismissed and destroyed with the activity. builderURL and getRegexBack are static
 * and keep no state.
 */
package com.lantelor.snptubedownloader;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterUrl extends AppCompatActivity {

    /**
     * Fetched once in onCreate; PasteText reads its primary clip on each paste tap.
     */
    private ClipboardManager clipBoard;
    TextView login_btn1,tv_paste;
    EditText et_text;
    /**
     * Overwritten on every download tap with the URL that builderURL extracts.
     */
    String URL_TARGET;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter_url);

        clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        login_btn1=findViewById(R.id.login_btn1);
        tv_paste=findViewById(R.id.tv_paste);
        et_text=findViewById(R.id.et_text);

        interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
        // Set listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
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


        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());

        NativeAdLayout nativeAdLayout = findViewById(R.id.native_banner_ad_container);

        AppTempFacebook.loadFbNative(getApplicationContext(),nativeAdLayout,getString(R.string.fb_native1));

        tv_paste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PasteText();

            }
        });


        login_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL_TARGET = builderURL(et_text.getText().toString());

                if (URL_TARGET.isEmpty() || !URL_TARGET.contains("twi") || !URL_TARGET.contains("statu")) {

                    Toast.makeText(TwitterUrl.this, "Your URL is invalid. please try to put correct URL to begin Search.", Toast.LENGTH_LONG).show();
                } else {
                    try {

                        interstitialAd.show();

                        TwitterVideoDownloader twitterVideoDownloader = new TwitterVideoDownloader(TwitterUrl.this, URL_TARGET);
                        twitterVideoDownloader.DownloadVideo();

                    } catch (Exception unused) {
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        interstitialAd.destroy();
        super.onDestroy();
    }

    private void PasteText() {
        try {
            Log.i("pastt","true");

            et_text.setText("");
            // getPrimaryClip can be null when the clipboard is empty, and getText can be null for
            // non-text clips. Both cases land in the catch, leaving the field cleared.
            ClipData.Item item = clipBoard.getPrimaryClip().getItemAt(0);
            et_text.setText(item.getText().toString());
        } catch (Exception e) {

            Log.i("pastt","false");
            e.printStackTrace();
        }

    }


    public static String builderURL(String search) {
        String url = getRegexBack(search, "(http(s)?:\\/\\/[^\\s\"']+)");
        if (!url.isEmpty()) {
            return url;
        }
        String bareUrl = getRegexBack(search, "([^\\s]+\\.[a-zA-Z]{2,9}/[^\\s]+)");
        if (!bareUrl.isEmpty()) {
            bareUrl = "http://" + bareUrl;
        }
        return bareUrl;
    }
    public  static String getRegexBack(String str, String reg) {

        Matcher matcher = Pattern.compile(reg).matcher(str);
        // Returns only group 1 of the first match, so each pattern must wrap the wanted part in
        // its first group. Returns "" when there is no match.
        return matcher.find() ? matcher.group(1) : "";
    }
}
