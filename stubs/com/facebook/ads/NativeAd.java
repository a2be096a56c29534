// Stand-in for the ad network SDK: no ad server exists here, so no load ever delivers an ad and nothing is shown.
package com.facebook.ads;

import android.content.Context;

/** Native ad. */
public class NativeAd implements Ad {

    public NativeAd(Context context, String placementId) {
    }

    /**
     * The listener is ignored here, unlike the SDK.
     */
    public void setAdListener(AdListener listener) {
    }

    /** Loads the ad: there is no server, so nothing arrives. */
    public void loadAd() {
    }
}
