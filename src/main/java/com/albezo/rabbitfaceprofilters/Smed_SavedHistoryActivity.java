/*
 * Shows every file in the app's pictures folder on external storage as a grid of downsampled
 * bitmaps. A background thread loads the files and builds the adapter while a progress dialog is
 * shown, and dismissing the dialog attaches the adapter to the grid. Tapping a cell starts an
 * interstitial ad and opens Smed_SaveActivity with that file's path as data. imageFiles,
 * imageCount and bitmaps are filled by index in the same order, which getView and the click
 * handler rely on.
 */
package com.albezo.rabbitfaceprofilters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albezo.rabbitfaceprofilters.c.Constants;

import java.io.File;
import java.util.ArrayList;

public class Smed_SavedHistoryActivity extends Activity {

    /**
     * Static and indexed by grid position in the click handler, so it must match the order of
     * bitmaps.
     */
    static File[] imageFiles;
    static int currentPosition;
    /**
     * Stays 0 until loadImages lists the folder, and it is the adapter's count.
     */
    int imageCount=0;
    GridView gridView;
    Context context;
    PhotoAdapter adapter;
    TextView noImageView,savedPicturesView;
    Bitmap bitmap;
    static ArrayList<String> imagePaths = new ArrayList<String>();
    ArrayList<Bitmap> bitmaps=new ArrayList<Bitmap>();
    RelativeLayout textContainer;

    /**
     * Does nothing if the folder is missing or can't be listed. Every file in the folder, of any
     * type, counts toward imageCount.
     */
    public void loadImages() {

        File folder = new File(Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_PICTURES + File.separator + Constants.folderName);

        if (folder.isDirectory()) {
            // listFiles returns null on an I/O error, and that case leaves imageCount at 0.
            imageFiles = folder.listFiles();
            if (imageFiles == null) {
                return;
            }
            imageCount=imageFiles.length;

            for (int i = 0; i < imageFiles.length; i++) {
                imagePaths.add(imageFiles[i].getAbsolutePath());

                Log.e("count =", "" + imageCount);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Requests one fifth of the size; the decoder rounds this down to a power of two,
                // so a 4000 by 3000 image decodes at about 1000 by 750.
                options.inSampleSize = 5;
                // decodeFile returns null for a file it cannot decode, and the null is still added
                // so indexes stay aligned with imageFiles.
                bitmap = BitmapFactory.decodeFile(
                        imageFiles[i].getAbsolutePath(), options);

                bitmaps.add(bitmap);

                Log.e("count =", "" + imageCount);
                Log.e ("i =", "" + i);
            }

        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or the window rejects it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_saved_history_smed);

        View rootView = getWindow().getDecorView().getRootView();
        // The decor view must contain fbadViewContainer for the banner to be placed.
        AdManager.initBannerAd(getApplicationContext(),rootView);

        noImageView=(TextView) findViewById(R.id.no_image);
        savedPicturesView=(TextView) findViewById(R.id.SavedPictures);
        textContainer=(RelativeLayout)findViewById(R.id.rel_text);
        final ProgressDialog ringProgressDialog = ProgressDialog.show(this, "",getString(R.string.plzwait)
                , true);
        ringProgressDialog.setCancelable(false);
        // Loads the images and builds the adapter off the UI thread, then sleeps one second so the
        // dialog stays up at least that long. Exceptions are swallowed, and the dialog is
        // dismissed either way.
        new Thread(new Runnable() {

            @Override

            public void run() {

                try {

                    loadImages();

                    context = Smed_SavedHistoryActivity.this;
                    gridView = (GridView) findViewById(R.id.gridView);

                    adapter = new PhotoAdapter(context);

                    Thread.sleep(1000);

                } catch (Exception e) {

                }

                ringProgressDialog.dismiss();

            }

        }).start();

        // The grid gets its adapter only here, after loading has ended.
        ringProgressDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        gridView.setAdapter(adapter);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Caches the cell's ImageView so a reused row skips findViewById.
     */
    class ViewHolder {
        ImageView imageView;
    }

    class PhotoAdapter extends BaseAdapter {

        Context context;

        LayoutInflater inflater;

        public PhotoAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return imageCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Records the position most recently bound, which is not necessarily the cell that is
            // later tapped.
            currentPosition = position;

            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater
                        .inflate(R.layout.grid_item_smed, null);

                holder.imageView = (ImageView) convertView.findViewById(R.id.image);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each ImageView's id is set to its position.
            holder.imageView.setId(position);

            if(imageCount == 0) {
                textContainer.setVisibility(View.VISIBLE);
            }

            else {
                textContainer.setVisibility(View.INVISIBLE);
            }

            holder.imageView.setImageBitmap(bitmaps.get(position));

            holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AdManager.initInterstitialAd(getApplicationContext());
                    Intent i = new Intent(Smed_SavedHistoryActivity.this, Smed_SaveActivity.class);
                    // The absolute path goes in as a URI, and Smed_SaveActivity reads it back with
                    // getPath.
                    i.setData(Uri.parse(imageFiles[position].getAbsolutePath()));

                    startActivity(i);


                }
            });

            return convertView;
        }


    }
}
