// Stand-in for the GPUImage library, which renders on OpenGL ES that neither these machines nor
// Robolectric have: the filters keep the values they are given and no pixel is changed.
package jp.co.cyberagent.android.gpuimage;

/** Highlight and shadow filter. */
public class f extends GPUImageFilter {
    public float highlights;
    public float shadows;

    public void a(float highlights) {
        this.highlights = highlights;
    }

    public void b(float shadows) {
        this.shadows = shadows;
    }
}
