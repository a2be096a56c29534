// Stand-in for the ad network SDK: no ad server exists here, so no load ever delivers an ad and nothing is shown.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Native ad view factory. */
public class NativeAdView {
    /** Native ad view heights. */
    public enum Type {
        HEIGHT_300
    }

    public static View render(Context context, NativeAd nativeAd, Type height) {
        // Gives a blank View; the SDK renders the ad.
        return new View(context);
    }
}
