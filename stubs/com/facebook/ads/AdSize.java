// Stand-in for the ad network SDK: no ad server exists here, so no load ever delivers an ad and nothing is shown.
package com.facebook.ads;

/** Banner size. */
public class AdSize {
    /**
     * This size carries no dimensions in this stub, unlike the SDK's 50 dp banner.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
