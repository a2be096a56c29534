// Stand-in for the ad network SDK: no ad server exists here, so no load ever delivers an ad and nothing is shown.
package com.facebook.ads;

import android.content.Context;

/** Interstitial ad. */
public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * The listener is ignored here; the SDK calls it on events.
     */
    public void setAdListener(InterstitialAdListener listener) {
    }

    /** Loads the ad: there is no server, so nothing arrives. */
    public void loadAd() {
    }

    /** Shows the ad once loaded, which never happens here. */
    public void show() {
    }
}
