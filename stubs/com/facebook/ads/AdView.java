// Stand-in for the ad network SDK: no ad server exists here, so no load ever delivers an ad and nothing is shown.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Banner ad view; it stays empty, so it takes no room. */
public class AdView extends FrameLayout implements Ad {

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    /** Loads the banner: there is no server, so nothing arrives. */
    public void loadAd() {
    }

    /**
     * The listener is ignored here; the SDK calls it on load or error.
     */
    public void setAdListener(AdListener listener) {
    }
}
