/*
 * Shows asset images as square ImageViews with a 4 dp margin, each decoded to the cell size.
 * itemSize sets both the cell size in createView and the decode bound in bind, so a subclass that
 * overrides it changes the cell and the bitmap together. Taps go to the listener if one is set.
 */
package com.albezo.rabbitfaceprofilters.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.albezo.rabbitfaceprofilters.b.BitmapLoader;
import com.albezo.rabbitfaceprofilters.c.DimenUtils;

/**
 * Shows each thumbnail asset; a tap reports the thumbnail's asset path.
 */
public class ThumbAdapter extends ItemAdapter {

    public interface OnThumbClickListener {
        void onThumbClick(View view, String path);
    }

    private OnThumbClickListener listener;

    public ThumbAdapter(String[] paths, Context context) {
        super(paths, context);
    }

    public void setOnThumbClickListener(OnThumbClickListener listener) {
        this.listener = listener;
    }

    /** The side of a square item, in pixels. */
    int itemSize() {
        // The default side is 64 dp.
        return DimenUtils.dpToPx(context, 64);
    }

    @Override
    View createView() {
        ImageView view = new ImageView(context);
        int size = itemSize();
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        int margin = DimenUtils.dpToPx(context, 4);
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);
        // FIT_CENTER keeps the aspect ratio, so a bitmap that is not square leaves empty space on
        // two sides.
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return view;
    }

    @Override
    void bind(View view, String path) {
        // The image is decoded from the asset on every bind. A null result from the loader leaves
        // the cell empty.
        int size = itemSize();
        ((ImageView) view).setImageBitmap(BitmapLoader.loadAssetBitmap(context, new int[]{size, size}, path));
    }

    @Override
    void onItemClick(View view, String path) {
        if (listener != null) {
            listener.onThumbClick(view, path);
        }
    }
}
