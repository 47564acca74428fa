package com.lantelor.snptubedownloader;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.facebook.ads.NativeBannerAd;

public class AppTempFacebook {

    public static NativeAdsManager manager;
    public static NativeAdScrollView nativeAdScrollView;
    public static NativeBannerAd mNativeBannerAd;
    public static AdView fbBannerAdView;


    public static void loadFbNative(Context context, NativeAdLayout nativeAdLayout, String id) {
        // Requests one ad. The static field holds the latest manager; each listener builds its view
        // from its own manager, so two screens loading at once each get their own ad.
        NativeAdsManager adsManager = new NativeAdsManager(context, id, 1);
        manager = adsManager;
        adsManager.setListener(new NativeAdsManager.Listener() {
            public void onAdsLoaded() {
                try {
                    // Any failure while building or attaching the ad view is ignored, so the
                    // layout just stays empty.
                    nativeAdScrollView = new NativeAdScrollView(context, adsManager, NativeAdView.Type.HEIGHT_300);
                    nativeAdLayout.addView(nativeAdScrollView);
                } catch (Exception unused) {
                }
            }

            public void onAdError(AdError adError) {
                Log.e("Natikve",adError.getErrorMessage());
            }
        });
        // Caching all media means the ad is fully downloaded before onAdsLoaded fires.
        adsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
    }

}
