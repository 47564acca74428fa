/*
 * Shows the privacy policy by loading a fixed web address into the layout's WebView once, when the
 * activity is created.
 */
package com.lantelor.snptubedownloader;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyPolicy extends AppCompatActivity {

    WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);

        web=findViewById(R.id.webView);
        web.loadUrl("https://policy.example/privacy");
    }
}
