// Stand-in for the Audience Network SDK (ads are a service not rebuilt here): nothing is fetched.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** A plain grey block, as tall as the ad type, where the ad would show. */
public class NativeAdScrollView extends View {
    /**
     * Unlike the SDK, this ignores the manager.
     */
    public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight((int) (type.heightDp * context.getResources().getDisplayMetrics().density));
    }
}
