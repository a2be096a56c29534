/*
 * Renders each colour string as a square of solid background and forwards taps to an optional
 * listener. ItemAdapter drives the three hooks: createView builds the bare square, bind paints it
 * with the item's colour, and onItemClick passes the original string on unchanged.
 */
package com.albezo.rabbitfaceprofilters.a;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albezo.rabbitfaceprofilters.c.DimenUtils;

/**
 * Shows a swatch of each colour; a tap reports the colour as given.
 */
public class ColorAdapter extends ItemAdapter {

    public interface OnColorClickListener {
        void onColorClick(View view, String color);
    }

    private OnColorClickListener listener;

    public ColorAdapter(String[] colors, Context context) {
        super(colors, context);
    }

    public void setOnColorClickListener(OnColorClickListener listener) {
        this.listener = listener;
    }

    @Override
    View createView() {
        View view = new View(context);
        // A 48 dp square with 8 dp on every side, so each swatch takes 64 dp along the list.
        int size = DimenUtils.dpToPx(context, 48);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        int margin = DimenUtils.dpToPx(context, 8);
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    void bind(View view, String color) {
        // Color.parseColor throws IllegalArgumentException for a string that is neither a #RRGGBB
        // or #AARRGGBB value nor a colour name it knows.
        view.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    void onItemClick(View view, String color) {
        // With no listener set, taps are ignored.
        if (listener != null) {
            listener.onColorClick(view, color);
        }
    }
}
