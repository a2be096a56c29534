/*
 * Converts density-independent pixels to pixels and reads the screen width, both from the given
 * context's display metrics.
 */
package com.albezo.rabbitfaceprofilters.c;

import android.content.Context;
import android.util.TypedValue;

public class DimenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel. Example: 12 dp at density 1.5 gives 18 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
