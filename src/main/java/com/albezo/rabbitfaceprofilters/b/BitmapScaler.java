package com.albezo.rabbitfaceprofilters.b;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class BitmapScaler {

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Filtering is on for smoother results. The aspect ratio is not checked, so callers pass a
        // width and height that already keep it.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A mask-sized piece of the photo taken at (x, y), kept only where the mask is opaque. Parts
     * of the piece beyond the photo's edges stay transparent.
     */
    public static Bitmap overlayMaskAt(Bitmap photo, Bitmap mask, int x, int y) {
        Bitmap piece = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(piece);
        // Drawing at (-x, -y) puts the photo's point (x, y) at the piece's top left corner.
        canvas.drawBitmap(photo, -x, -y, null);
        Paint paint = new Paint();
        // DST_IN keeps the photo pixels already drawn, weighted by the mask's alpha. Where the
        // mask is clear, the piece becomes transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        return piece;
    }
}
