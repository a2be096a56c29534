/*
 * Home screen with a banner ad, a native ad and five image buttons. onClick routes each button by
 * view id to the editor, the saved gallery, a privacy page, the developer's store page or a text
 * share. Back runs a prompt flow stored in default SharedPreferences. Answering yes to the first
 * dialog stores RabbitFacePic, and agreeing to rate stores RabbitFace. Once RabbitFace is stored,
 * back opens Smed_ExitActivity instead of a dialog.
 */
package com.albezo.rabbitfaceprofilters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;

public class Smed_StartActivity extends Activity implements View.OnClickListener {

    ImageView startButton,galleryButton,ppButton,shareButton,moreButton;

    /**
     * Opens the editor and leaves this activity on the back stack.
     */
    void openMainActivity() {
        Intent i = new Intent(this, Smed_MainActivitySmed.class);
        startActivity(i);
    }

    /**
     * Same native ad flow as in Smed_SaveActivity: on load it shows native_ad_container with a
     * 300-height template, and errors are ignored.
     */
    public void loadNativeAd(final Activity activity)
    {
        final LinearLayout nativeAdContainer=(LinearLayout)activity.findViewById(R.id.native_ad_container);
        final NativeAd nativeAd = new NativeAd(activity, AdIds.nativeAdId);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                nativeAdContainer.setVisibility(View.VISIBLE);
                View adView = NativeAdView.render(activity,nativeAd, NativeAdView.Type.HEIGHT_300);
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(adView);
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
        });

        nativeAd.loadAd();
    }

    void openGallery() {
        Intent i = new Intent(this, Smed_SavedHistoryActivity.class);
        startActivity(i);
    }

    /**
     * Yes stores RabbitFacePic and goes straight to the rate dialog. No dismisses the dialog and
     * finishes this activity.
     */
    void showLoveDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Love");
        alertDialog.setMessage("Do you love this app");

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        SharedPreferences prefs = PreferenceManager
                                .getDefaultSharedPreferences(Smed_StartActivity.this);
                        // commit writes synchronously, so the flag is stored before the rate
                        // dialog appears.
                        prefs.edit().putString("RabbitFacePic", "yes").commit();


                        showRateDialog();
                    }
                });




        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();

                    }
                });
        alertDialog.show();
    }

    /**
     * The rate flag is stored before the store intent is tried, so it stays set even when no app
     * handles the market scheme and the exception is only printed. Later stores nothing, so the
     * next back press shows this dialog again.
     */
    public void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Smed_StartActivity.this);
        builder.setTitle("WOW!");
        builder.setMessage("You love this app.Rate me 5 stars.");
        final Context activity=Smed_StartActivity.this;
        builder.setPositiveButton("Let's go!", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences prefs = PreferenceManager
                                .getDefaultSharedPreferences(activity);
                        prefs.edit().putString("RabbitFace", "yes")
                                .commit();

                        try {
                            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                            startActivity(rateIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }

                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Never calls super, so back only leaves this screen through the exit activity or the No
     * answer. The checks run in order: the rate flag first, then the love flag, otherwise the rate
     * dialog. A missing key returns the "no" default, which is the only case the comparisons treat
     * as unset.
     */
    @Override
    public void onBackPressed() {

        String lovesApp=PreferenceManager.getDefaultSharedPreferences(this).getString("RabbitFacePic","no");
        if(PreferenceManager.getDefaultSharedPreferences(this).getString("RabbitFace","no")!="no")
        {
            Intent i = new Intent(getApplicationContext(), Smed_ExitActivity.class);
            // CLEAR_TOP removes any activities above an existing exit activity instance before it
            // is shown.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        else if(lovesApp == "no"){

            showLoveDialog();

        }
        else{
            showRateDialog();
        }
    }

    @Override
    public void onClick(View v)
    {
        // All five buttons share this handler; an id not listed here does nothing.
        switch(v.getId())
        {
            case R.id.iv_start_smed:
                openMainActivity();
                break;
            case R.id.iv_mygallery_smed:
                openGallery();
                break;

            case R.id.iv_smed_pp:
                Intent i= new Intent(Intent.ACTION_VIEW);
                // Opens the privacy page in whatever app handles the URL.
                i.setData(Uri.parse("https://apps-privacy.example/"));
                startActivity(i);
                break;

            case R.id.iv_smed_more:

                // The developer id comes from the acc string resource.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id="+getString(R.string.acc)));
                startActivity(intent);
                break;
            case R.id.shareBtn:

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Shares plain text with a store link built from this app's package name.
                sendIntent.putExtra(Intent.EXTRA_TEXT,"Try this awesome Rabbit Face Photo Filter App for Snap \n " + getResources().getString(R.string.Click_the_link)+"\n http://play.google.com/store/apps/details?id="+getPackageName());
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share using"));

                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start_smed);

        View rootView = getWindow().getDecorView().getRootView();
        // The decor view must contain fbadViewContainer, or initBannerAd throws.
        AdManager.initBannerAd(getApplicationContext(),rootView);

        // Must follow setContentView, because the ad container is looked up inside.
        loadNativeAd(this);

        startButton = (ImageView) findViewById(R.id.iv_start_smed);
        galleryButton = (ImageView) findViewById(R.id.iv_mygallery_smed);
        ppButton = (ImageView) findViewById(R.id.iv_smed_pp);
        shareButton=(ImageView)findViewById(R.id.shareBtn);
        moreButton=(ImageView)findViewById(R.id.iv_smed_more);

        startButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        ppButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
