// Stand-in for the ad network SDK: no ad server exists here, so no load ever delivers an ad and nothing is shown.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Native ad view factory. */
public class q {
    /** Native ad view heights. */
    public enum a {
        HEIGHT_300
    }

    public static View a(Context context, p nativeAd, a height) {
        return new View(context);
    }
}
