// Stand-in for the Google Mobile Ads SDK's banner size: no banner is drawn, so it keeps no size.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
