/*
 * Lists font assets as 80 dp wide cells, each showing the same white, centred sample text.
 * ItemAdapter creates the cells through createView and styles each one in bind by loading the
 * typeface from its asset path. Taps reach onItemClick, which hands the path to the listener if
 * one is set.
 */
package com.albezo.rabbitfaceprofilters.a;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.albezo.rabbitfaceprofilters.c.DimenUtils;

/**
 * Shows a sample of each font asset; a tap reports the font's asset path.
 */
public class FontAdapter extends ItemAdapter {

    public interface OnFontClickListener {
        void onFontClick(View view, String fontPath);
    }

    private OnFontClickListener listener;

    public FontAdapter(String[] fontPaths, Context context) {
        super(fontPaths, context);
    }

    public void setOnFontClickListener(OnFontClickListener listener) {
        this.listener = listener;
    }

    @Override
    View createView() {
        TextView view = new TextView(context);
        // The height matches the RecyclerView, so the list's height sets the height of every cell.
        view.setLayoutParams(new RecyclerView.LayoutParams(DimenUtils.dpToPx(context, 80),
                RecyclerView.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        // Without a unit this value is in sp.
        view.setTextSize(22);
        view.setText("Abc");
        return view;
    }

    /**
     * A new Typeface is created from the asset on every bind, including each time a recycled cell
     * is rebound.
     */
    @Override
    void bind(View view, String fontPath) {
        ((TextView) view).setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
    }

    @Override
    void onItemClick(View view, String fontPath) {
        // With no listener set, taps are ignored.
        if (listener != null) {
            listener.onFontClick(view, fontPath);
        }
    }
}
