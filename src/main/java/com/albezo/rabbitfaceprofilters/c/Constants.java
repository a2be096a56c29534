package com.albezo.rabbitfaceprofilters.c;

import android.view.View;

/**
 * Names shared by the screens, and a view's position in its window.
 */
public class Constants {

    /**
     * These are asset paths, relative to the assets folder.
     */
    public static String titleFont = "fonts/BEBAS.ttf";
    public static String fontPath = "fonts/Roboto-Light.ttf";
    /** The Pictures subfolder that holds the saved photos. */
    public static String folderName = "RabbitFacePhotos";

    public static int getViewX(View view) {
        int[] location = new int[2];
        // The coordinates are relative to the window, not the screen. Each call fetches both and
        // returns one of them.
        view.getLocationInWindow(location);
        return location[0];
    }

    public static int getViewY(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }
}
