// Stand-in for the GPUImage library, which renders on OpenGL ES that neither these machines nor
// Robolectric have: the filters keep the values they are given and no pixel is changed.
package jp.co.cyberagent.android.gpuimage;

/** Sharpen filter. */
public class GPUImageSharpenFilter extends GPUImageFilter {
    public float value;

    public void setSharpness(float value) {
        this.value = value;
    }
}
