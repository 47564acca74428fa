// Stand-in for the Audience Network SDK (ads are a service not rebuilt here): nothing is fetched.
package com.facebook.ads;

public abstract class NativeAdBase {
    public enum MediaCacheFlag { ALL }
}
