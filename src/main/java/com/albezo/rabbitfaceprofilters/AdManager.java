package com.albezo.rabbitfaceprofilters;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.d;
import com.facebook.ads.e;
import com.facebook.ads.g;
import com.facebook.ads.h;
import com.facebook.ads.j;
import com.facebook.ads.l;

/**
 * Static ad holders. Each init call replaces the previous ad and context.
 */
public class AdManager {

    public static Context context;
    public static RelativeLayout bannerContainer;
    public static h bannerAd;
    public static j interstitialAd;

    public static void initInterstitialAd(Context ctx)
    {
        interstitialAd=new j(ctx, AdIds.interstitialAdId);
        interstitialAd.a(new l() {
            @Override
            public void a(com.facebook.ads.b ad) {
                // show as soon as it has loaded
                interstitialAd.b();
            }

            @Override
            public void a(com.facebook.ads.b ad, d adError) {
            }

            @Override
            public void b(com.facebook.ads.b ad) {
            }

            @Override
            public void c(com.facebook.ads.b ad) {
            }

            @Override
            public void d(com.facebook.ads.b ad) {
            }

            @Override
            public void e(com.facebook.ads.b ad) {
            }
        });

        interstitialAd.a();
        context = ctx;
    }

    public static void initBannerAd(Context ctx, View view) {
        // The given view must contain a RelativeLayout with id fbadViewContainer, otherwise this
        // throws.
        bannerContainer = (RelativeLayout) view.findViewById(R.id.fbadViewContainer);
        bannerAd = new h(ctx, AdIds.bannerAdId, g.a);
        bannerContainer.addView(bannerAd);
        bannerAd.a();
        context = ctx;
        // The listener is set after loading starts.
        bannerAd.setAdListener(new BannerAdListener(ctx, view));
    }

    static class BannerAdListener implements e {
        final Context context;
        final View view;

        BannerAdListener(Context context, View view) {
            this.context = context;
            this.view = view;
        }

        @Override
        public void a(com.facebook.ads.b ad) {
        }

        @Override
        public void a(com.facebook.ads.b ad, d adError) {
        }

        @Override
        public void b(com.facebook.ads.b ad) {
        }

        @Override
        public void c(com.facebook.ads.b ad) {
        }
    }

}
