package com.albezo.rabbitfaceprofilters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.albezo.rabbitfaceprofilters.b.BitmapLoader;
import com.albezo.rabbitfaceprofilters.c.Constants;
import com.albezo.rabbitfaceprofilters.c.DimenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Smed_SaveActivity extends android.support.v7.app.AppCompatActivity {
    private String toolbarTitle;
    /**
     * The query result from onCreate; after reorderTargets it holds the priority targets first,
     * followed by the rest in query order.
     */
    private List<ResolveInfo> shareTargets;
    /**
     * Temporary list filled by collectPriorityTargets and set to null by reorderTargets, so
     * neither method can run again after that.
     */
    private List<ResolveInfo> priorityTargets;
    /**
     * Absolute path of the displayed image, shared by both share paths.
     */
    private String imagePath;
    private int toolbarColor;
    private int toolbarWidgetColor;
    /**
     * Package names already taken as priority; reorderTargets uses it to skip them when it appends
     * the remaining targets.
     */
    private List<String> priorityPackages;

    /**
     * Sends the image to one resolved activity, still wrapped in a chooser. Any exception, such as
     * the component no longer existing, is caught and dropped, so the user sees nothing when it
     * fails.
     */
    private void shareTo(ResolveInfo info){
        try
        {
            ActivityInfo activity = info.activityInfo;
            // setComponent further down replaces the class set by setClassName, so this name
            // decides the target.
            ComponentName name=new ComponentName(activity.applicationInfo.packageName, activity.name);
            Intent shareIntent =new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.setClassName(activity.packageName, activity.name);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
            shareIntent.setComponent(name);
            startActivity(Intent.createChooser(shareIntent, "Share"));
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Matches by substring of the package name, and each call appends its matches in query order.
     * For example, with query order [A, W, F], where W matches the second fragment and F the
     * first, the calls add F first and then W. A package containing two fragments is added once
     * per matching call.
     */
    private void collectPriorityTargets(String searchString) {
        for(int i=0;i<shareTargets.size();i++)
        {
            ResolveInfo target=shareTargets.get(i);
            String packageName = target.activityInfo.packageName;
            if(packageName.contains(searchString))
            {
                priorityPackages.add(packageName);
                priorityTargets.add(target);
            }
        }
    }

    /**
     * Falls back to the smed_toolbar and widget color resources when a color extra is missing. An
     * empty or missing title falls back to the savephoto string. The method must run after
     * setContentView, because setupToolbar looks up toolbar views.
     */
    @SuppressLint("PrivateResource")
    private void readIntentExtras(Intent intent) {
        toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor",android.support.v4.content.ContextCompat.getColor(this, R.color.smed_toolbar));
        toolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor",android.support.v4.content.ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        toolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        toolbarTitle = !TextUtils.isEmpty(toolbarTitle) ? toolbarTitle : getResources().getString(R.string.savephoto);

        setupToolbar();
    }

    /**
     * Applies the colors to both the toolbar and its custom title TextView, loads the title font
     * from the asset path in Constants, and tints the close icon.
     */
    private void setupToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setTitleTextColor(toolbarWidgetColor);

        final TextView toolbarTitleView = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitleView.setTextColor(toolbarWidgetColor);
        toolbarTitleView.setText(toolbarTitle);

        toolbarTitleView.setTypeface(
                Typeface.createFromAsset(getAssets(), Constants.fontPath));


        Drawable closeDrawable = android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross);
        // mutate gives this drawable its own state, so the color filter does not tint other uses
        // of the same resource.
        final Drawable toolbarCancelDrawable = closeDrawable.mutate();
        toolbarCancelDrawable.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(toolbarCancelDrawable);

        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // The title is drawn by the custom TextView, so the action bar's own title is hidden
            // to avoid showing it twice.
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Appends every target whose package is not already in priorityPackages, then replaces the
     * contents of shareTargets. Example: query [A, B, C] with priority [C] gives [C, A, B]. Any
     * duplicates from collectPriorityTargets are kept.
     */
    private void reorderTargets() {

        for(int i=0;i<shareTargets.size();i++)
        {
            ResolveInfo target=shareTargets.get(i);
            if(!priorityPackages.contains(target.activityInfo.packageName))
            {
                priorityTargets.add(target);
            }
        }

        // clear actual cached targets and instead add priority first, others later
        shareTargets.clear();
        shareTargets.addAll(priorityTargets);

        // drop the temporary lists
        priorityPackages.clear();priorityTargets.clear();priorityPackages=null;priorityTargets=null;
    }

    /**
     * Loads a native ad into native_ad_container of the given activity. On success it makes the
     * container visible, renders a 300-height template and replaces the container's children.
     * Errors are ignored, so the container keeps the visibility set by the layout.
     */
    public void loadNativeAd(final Activity activity)
    {
        final LinearLayout nativeAdContainer=(LinearLayout)activity.findViewById(R.id.native_ad_container);
        final NativeAd nativeAd = new NativeAd(activity, AdIds.nativeAdId);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the one created here.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.smed_activity_save);


        
        Intent intent = getIntent();
        
        // Must follow setContentView, because the toolbar views are looked up inside.
        readIntentExtras(intent);

        loadNativeAd(this);

        // The preview is a square one third of the screen width; for example, a 1080 px wide
        // screen gives 360 by 360, placed below the toolbar with a 10 dp top margin.
        int width=DimenUtils.getScreenWidth(this);
        int margin = DimenUtils.dpToPx(this,10.0F);

        ImageView ivshare=(ImageView)findViewById(R.id.ivsharephoto);
        RelativeLayout.LayoutParams paramsLogo = new RelativeLayout.LayoutParams(width/3,width/3);
        paramsLogo.addRule(RelativeLayout.BELOW, R.id.toolbar);
        paramsLogo.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        paramsLogo.setMargins(0, margin, 0, 0);
        ivshare.setLayoutParams(paramsLogo);


        // Requires non-null intent data; its path is used as a file path.
        // Smed_SavedHistoryActivity passes an absolute path parsed as a URI, so getPath returns
        // that path.
        File imageFile = new File(intent.getData().getPath());
        imagePath=imageFile.getAbsolutePath();
        Bitmap savedBitmap = BitmapLoader.loadFileBitmap(this, new int[]{720, 720},imagePath);
        ivshare.setImageBitmap(savedBitmap);

        TextView tvshare=(TextView)findViewById(R.id.tvshare);
        Typeface robotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        tvshare.setTypeface(robotoLight);

        final PackageManager pm = getPackageManager();

        // This intent is used only for the query; flags 0 returns every activity that matches.
        Intent shareIntent =new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        shareTargets = pm.queryIntentActivities(shareIntent, 0);

        // Both temporary lists must exist before the collect calls below.
        priorityPackages=new ArrayList<String>();
        priorityTargets=new ArrayList<ResolveInfo>();

        // The order of these calls sets the order of the priority group, one fragment at a time.
        collectPriorityTargets("facebook.katana");
        collectPriorityTargets("instagram.android");
        collectPriorityTargets("facebook.orca");
        collectPriorityTargets("snapchat.android");
        collectPriorityTargets("whatsapp");
        collectPriorityTargets("pinterest");
        collectPriorityTargets("twitter.android");
        collectPriorityTargets("naver.line.android");
        collectPriorityTargets("viber.voip");
        collectPriorityTargets("linkedin.android");
        collectPriorityTargets("android.imoim");

        // shareTargets must be a modifiable list here, because reorderTargets clears it and
        // refills it in place.
        reorderTargets();

        // Only as many of the three quick buttons as there are targets get a listener; the rest do
        // nothing when tapped. Each listener captures its own target.
        if(shareTargets.size()>0){
            ImageView ivshare1=(ImageView)findViewById(R.id.ivshare1);
        final ResolveInfo target=shareTargets.get(0);
            ivshare1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareTo(target);
                }
            });
        }
        if(shareTargets.size()>1){
            ImageView ivshare2=(ImageView)findViewById(R.id.ivshare2);
            final ResolveInfo target=shareTargets.get(1);
            ivshare2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareTo(target);
                }
            });
        }
        if(shareTargets.size()>2){
            ImageView ivshare3=(ImageView)findViewById(R.id.ivshare3);
            final ResolveInfo target=shareTargets.get(2);
            ivshare3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareTo(target);
                }
            });
        }


        // Starts an interstitial load, which shows itself once ready, then opens the full system
        // chooser. NEW_TASK is added to the chooser intent, and any launch exception is dropped.
        ImageView ivmore=(ImageView)findViewById(R.id.ivsharemore);
        ivmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.initInterstitialAd(getApplicationContext());

                try
                {
                    Intent shareIntent =new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                    Intent chooserIntent = Intent.createChooser(shareIntent, "Share");
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(chooserIntent);

                }
                catch (Exception e)
                {

                }
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the tinted close icon, so tapping it acts like back; the item is still
        // passed on to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
