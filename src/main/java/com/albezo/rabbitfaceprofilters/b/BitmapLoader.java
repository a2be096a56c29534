/*
 * Loads a bitmap from a file path, an asset or a resource through one shared routine. Each public
 * method wraps its source in a Source, and load calls its decode twice. The first pass uses
 * inJustDecodeBounds to read only the size. The second pass decodes the pixels with the chosen
 * sample size, so the source must be readable twice. bound is a {width, height} pair in pixels.
 */
package com.albezo.rabbitfaceprofilters.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images within a {width, height} bound: sampled down while at least twice the bound,
 * then scaled to fit it, keeping the aspect ratio. Each returns null where nothing decodes.
 */
public class BitmapLoader {

    /**
     * Decodes with the given options. The asset source opens a new stream on each call, which lets
     * one asset serve both passes.
     */
    private interface Source {
        Bitmap decode(BitmapFactory.Options options) throws IOException;
    }

    public static Bitmap loadFileBitmap(Context context, int[] bound, final String path) {
        return load(bound, new Source() {
            @Override
            public Bitmap decode(BitmapFactory.Options options) {
                return BitmapFactory.decodeFile(path, options);
            }
        });
    }

    public static Bitmap loadAssetBitmap(final Context context, int[] bound, final String assetPath) {
        return load(bound, new Source() {
            @Override
            public Bitmap decode(BitmapFactory.Options options) throws IOException {
                InputStream in = context.getAssets().open(assetPath);
                try {
                    return BitmapFactory.decodeStream(in, null, options);
                } finally {
                    in.close();
                }
            }
        });
    }

    public static Bitmap loadResourceBitmap(final Context context, int[] bound, final int resId) {
        return load(bound, new Source() {
            @Override
            public Bitmap decode(BitmapFactory.Options options) {
                return BitmapFactory.decodeResource(context.getResources(), resId, options);
            }
        });
    }

    private static Bitmap load(int[] bound, Source source) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            source.decode(options);
            // The bounds pass found no size, meaning the data is not an image or could not be
            // read, so there is nothing to decode.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sampleSize = 1;
            // The sample size doubles while half the sampled size still reaches the bound.
            // Example: for 4000x3000 with bound {1000, 1000}, 2000 ≥ 1000 gives 2, then 1000 ≥
            // 1000 gives 4, then 500 and 375 are both below, so the loop stops at 4 and the decode
            // is about 1000x750.
            while (options.outWidth / (sampleSize * 2) >= bound[0]
                    || options.outHeight / (sampleSize * 2) >= bound[1]) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap = source.decode(options);
            // The scale only ever shrinks. Example: 1000x750 with bound {800, 800} gives min(0.8,
            // 1.07) = 0.8, so the result is 800x600. If the second decode failed, scale stays 1
            // and null is returned as is.
            float scale = bitmap == null ? 1f : Math.min((float) bound[0] / bitmap.getWidth(),
                    (float) bound[1] / bitmap.getHeight());
            if (scale < 1f) {
                bitmap = BitmapScaler.scaleBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale));
            }
            return bitmap;
        } catch (IOException | OutOfMemoryError e) {
            return null;
        }
    }
}
