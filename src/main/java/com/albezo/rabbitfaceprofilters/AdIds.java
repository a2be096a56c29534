/*
 * Holds the ad placement identifiers and two ad counters as public mutable static fields.
 */
package com.albezo.rabbitfaceprofilters;

public class AdIds {


    public static String nativeAdId = "YOUR_PLACEMENT_ID_1";
    public static String bannerAdId = "YOUR_PLACEMENT_ID_2";
    public static String interstitialAdId = "YOUR_PLACEMENT_ID_3";

    public static int adCountLimit=5;

    public static int adCount=1;

}
