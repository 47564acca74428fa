// Stand-in for the Audience Network SDK (ads are a service not rebuilt here): nothing is fetched.
package com.facebook.ads;

import android.content.Context;

/** Loads at once: the listener hears onAdsLoaded as soon as loadAds is called. */
public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int count) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The SDK calls back after a fetch.
     */
    public void loadAds(NativeAdBase.MediaCacheFlag flag) {
        if (listener != null) {
            listener.onAdsLoaded();
        }
    }
}
