// Stand-in for the Google Mobile Ads SDK's native ad loader: loadAd hands one plain native ad to the
// listener, made here, with nothing fetched.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

    AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Stand-in ad", "No real ad is served here.", "Open"));
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            // The listener is dropped, so no load failure is ever reported, unlike the SDK, which
            // calls it when a load fails.
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
