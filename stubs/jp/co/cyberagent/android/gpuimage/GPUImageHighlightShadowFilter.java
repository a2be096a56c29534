// Stand-in for the GPUImage library, which renders on OpenGL ES that neither these machines nor
// Robolectric have: the filters keep the values they are given and no pixel is changed.
package jp.co.cyberagent.android.gpuimage;

/** Highlight and shadow filter. */
public class GPUImageHighlightShadowFilter extends GPUImageFilter {
    public float highlights;
    public float shadows;

    public void setHighlights(float highlights) {
        this.highlights = highlights;
    }

    public void setShadows(float shadows) {
        this.shadows = shadows;
    }
}
