package com.albezo.rabbitfaceprofilters.c;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The filter set when every adjustment is neutral and no effect is chosen: it changes nothing.
 */
public class NoFilter extends GPUImageFilter {
}
