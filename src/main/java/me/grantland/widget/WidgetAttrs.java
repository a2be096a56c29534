/*
 * Pairs an array of attribute identifiers with index constants, each naming one position in that
 * array.
 */
package me.grantland.widget;

public final class WidgetAttrs {

    public static final class AutofitTextViewStyleable {
        /**
         * Reordering these entries would break the indexes 0 to 2 declared below.
         */
        public static final int[] AutofitTextView = { 2130837695, 2130837712, 2130837735 };

        public static final int AutofitTextView_minTextSize = 0;

        public static final int AutofitTextView_precision = 1;

        public static final int AutofitTextView_sizeToFit = 2;

    }
}
