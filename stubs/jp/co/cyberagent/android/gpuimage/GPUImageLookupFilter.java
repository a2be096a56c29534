// Stand-in for the GPUImage library, which renders on OpenGL ES that neither these machines nor
// Robolectric have: the filters keep the values they are given and no pixel is changed.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/** Lookup-table filter. */
public class GPUImageLookupFilter extends GPUImageFilter {
    public Bitmap table;

    public void setBitmap(Bitmap table) {
        this.table = table;
    }
}
