// Stand-in for the GPUImage library, which renders on OpenGL ES that neither these machines nor
// Robolectric have: the filters keep the values they are given and no pixel is changed.
package jp.co.cyberagent.android.gpuimage;

/** White balance filter; the value is the colour temperature. */
public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    public float value;

    public void setTemperature(float value) {
        this.value = value;
    }
}
