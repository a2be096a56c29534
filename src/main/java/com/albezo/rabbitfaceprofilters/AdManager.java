/*
 * Creates and loads ads from the com.facebook.ads library through static methods. Results are kept
 * in shared static fields, and the last context passed in is also stored there. The interstitial
 * loader shows its ad as soon as loading finishes, so one call both loads and displays it. The
 * banner loader puts a new AdView into a container found in the given view. The banner listener's
 * callbacks are empty, so banner load errors are ignored.
 */
package com.albezo.rabbitfaceprofilters;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class AdManager {

    public static Context context;
    public static RelativeLayout bannerContainer;
    public static AdView bannerAd;
    public static InterstitialAd interstitialAd;

    /**
     * Each call builds a new interstitial and replaces the static reference. onAdLoaded shows it,
     * so the ad appears whenever loading completes, even if the caller has moved on. The context
     * is stored only after loading has started.
     */
    public static void initInterstitialAd(Context ctx)
    {
        interstitialAd=new InterstitialAd(ctx, AdIds.interstitialAdId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // show as soon as it has loaded
                interstitialAd.show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }
        });

        interstitialAd.loadAd();
        context = ctx;
    }

    /**
     * The view must contain a RelativeLayout with id fbadViewContainer; if it does not,
     * findViewById returns null and addView throws. Each call adds one more AdView to that
     * container. The listener is attached only after loadAd is called.
     */
    public static void initBannerAd(Context ctx, View view) {
        bannerContainer = (RelativeLayout) view.findViewById(R.id.fbadViewContainer);
        bannerAd = new AdView(ctx, AdIds.bannerAdId, AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(bannerAd);
        bannerAd.loadAd();
        context = ctx;
        bannerAd.setAdListener(new BannerAdListener(ctx, view));
    }

    /**
     * Keeps the context and view it was built with, but every callback is empty.
     */
    static class BannerAdListener implements AdListener {
        final Context context;
        final View view;

        BannerAdListener(Context context, View view) {
            this.context = context;
            this.view = view;
        }

        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onError(Ad ad, AdError adError) {
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    }

}
