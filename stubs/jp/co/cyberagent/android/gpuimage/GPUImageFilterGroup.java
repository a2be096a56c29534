// Stand-in for the GPUImage library, which renders on OpenGL ES that neither these machines nor
// Robolectric have: the filters keep the values they are given and no pixel is changed.
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

/** Filters applied one after another. */
public class GPUImageFilterGroup extends GPUImageFilter {
    public final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }
}
