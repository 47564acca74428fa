/*
 * Robolectric checks of the app's simpler screens and storage. Each test starts an activity or
 * helper in the simulated Android runtime and checks only what it hands on: the mail intent, the
 * page the WebView loads, the ad view placed in the layout, and the values kept in SharedPref.
 */
package com.lantelor.snptubedownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.view.ViewGroup;

import com.facebook.ads.NativeAdScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void contactSendsTheFormThroughAMailChooser() {
        Contact contact = Robolectric.setupActivity(Contact.class);
        ((EditText) contact.findViewById(R.id.editText1)).setText("Ann");
        ((EditText) contact.findViewById(R.id.editText2)).setText("Hello");
        contact.findViewById(R.id.button).performClick();

        // The form is sent through a chooser, so the send intent sits inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("message/rfc822", send.getType());
        assertArrayEquals(new String[]{"feedback@support.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(" Customers", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body layout is the name after "Name : ", a blank line, "Message : ", another blank
        // line, then the message.
        assertEquals("Name : Ann\n\nMessage : \n\nHello", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void privacyPolicyLoadsThePolicyPage() {
        PrivacyPolicy policy = Robolectric.setupActivity(PrivacyPolicy.class);
        WebView web = policy.findViewById(R.id.webView);
        // The policy page is loaded into the screen's own WebView.
        assertEquals("https://policy.example/privacy", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aStartedScreenShowsTheNativeAd() {
        TwitterUrl screen = Robolectric.setupActivity(TwitterUrl.class);
        ViewGroup container = screen.findViewById(R.id.native_banner_ad_container);
        // NativeAdsManager calls onAdsLoaded straight from loadAds, so no waiting is needed before
        // counting the container's children.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof NativeAdScrollView);
    }

    @Test
    public void sharedPrefKeepsValuesUntilCleared() {
        SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());
        pref.SaveInt("count", 7);
        pref.SaveBoolean("rated", true);
        assertEquals(7, pref.LoadInt("count"));
        assertTrue(pref.LoadBoolean("rated"));
        // Keys that were never saved read as 0 and false.
        assertEquals(0, pref.LoadInt("missing"));
        assertFalse(pref.LoadBoolean("missing"));

        pref.clear();
        // A new SharedPref over the same application sees the cleared value, so clear empties the
        // stored preferences and not only this object.
        assertEquals(0, new SharedPref(RuntimeEnvironment.getApplication()).LoadInt("count"));
        assertFalse(pref.LoadBoolean("rated"));
    }
}
