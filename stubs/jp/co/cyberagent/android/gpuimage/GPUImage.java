// Stand-in for the GPUImage library, which renders on OpenGL ES that neither these machines nor
// Robolectric have: the filters keep the values they are given and no pixel is changed.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/** Holds the image and its filter. */
public class GPUImage {
    Bitmap image;
    GPUImageFilter filter = new GPUImageFilter();

    /** The image with the filter applied: the image itself, as no pixel is changed here. */
    public Bitmap getBitmapWithFilterApplied() {
        // The library returns a newly rendered bitmap instead.
        return image;
    }
}
