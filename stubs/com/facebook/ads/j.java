// Stand-in for the ad network SDK: no ad server exists here, so no load ever delivers an ad and nothing is shown.
package com.facebook.ads;

import android.content.Context;

/** Interstitial ad. */
public class j implements b {
    private l listener;
    private boolean loaded;

    public j(Context context, String placementId) {
    }

    public void a(l listener) {
        this.listener = listener;
    }

    /** Loads the ad: there is no server, so it never becomes loaded. */
    public void a() {
    }

    /** Shows the ad if one has loaded, which never happens here. */
    public boolean b() {
        return loaded;
    }
}
