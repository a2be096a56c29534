package com.albezo.rabbitfaceprofilters.a;

import android.content.Context;
import android.view.View;

/**
 * Shows each effect thumbnail, its items sized from the row's height; a tap reports the
 * thumbnail's asset path.
 */
public class EffectAdapter extends ThumbAdapter {

    public interface OnEffectClickListener {
        void onEffectClick(View view, String path);
    }

    private final int height;
    private OnEffectClickListener listener;

    public EffectAdapter(String[] paths, Context context, int height) {
        super(paths, context);
        this.height = height;
    }

    public void setOnEffectClickListener(OnEffectClickListener listener) {
        this.listener = listener;
    }

    @Override
    int itemSize() {
        // Items are four fifths of the row height, in integer maths, and never below 1 px. For
        // example, a height of 100 gives 80, and a height of 1 gives 1.
        return Math.max(1, height * 4 / 5);
    }

    @Override
    void onItemClick(View view, String path) {
        if (listener != null) {
            listener.onEffectClick(view, path);
        }
    }
}
