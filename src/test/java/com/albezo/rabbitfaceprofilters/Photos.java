/*
 * Shared helpers for the editor tests: they build striped test bitmaps, write them to files, open
 * the editor on a file URI, and drive it with clicks, toolbar items, the back key, recycler taps
 * and raw touch gestures. Each action helper ends with idle(), which advances the paused main
 * looper by 50 ms so that posted work runs before the caller asserts. Photos are opened through
 * editor(), which first makes AsyncTasks run inline.
 */
package com.albezo.rabbitfaceprofilters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.albezo.rabbitfaceprofilters.c.EditableStickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Test photos, and the editor opened on one as the photo pick opens it. */
final class Photos {

    /** Red and blue vertical stripes, 4 px wide. */
    static Bitmap stripes(int width, int height) {
        // The bitmap must be mutable for setPixel, which createBitmap's result is.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // x / 4 is the stripe index, and even stripes are red: x 0–3 red, 4–7 blue, 8–11
                // red.
                bitmap.setPixel(x, y, (x / 4) % 2 == 0 ? Color.RED : Color.BLUE);
            }
        }
        return bitmap;
    }

    static File write(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws IOException {
        // Creates any missing folders, such as the Pictures subfolder used by the gallery tests;
        // the result is ignored, so a folder that already exists is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 matters only for JPEG; PNG ignores it.
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    static File png(int width, int height) throws IOException {
        // The file name in the cache is always the same, so a second call in one test overwrites
        // the first photo.
        return write(stripes(width, height), new File(RuntimeEnvironment.getApplication().getCacheDir(), "test.png"),
                Bitmap.CompressFormat.PNG);
    }

    static Smed_EditActivitySmed editor(File photo) {
        // Each AsyncTask now runs at once on the calling thread, so work the editor starts that
        // way finishes inside setup() and idle() rather than on an executor no one drains.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Smed_EditActivitySmed.class)
                .setData(Uri.fromFile(photo));
        Smed_EditActivitySmed editor = Robolectric.buildActivity(Smed_EditActivitySmed.class, intent).setup().get();
        idle();
        return editor;
    }

    static void idle() {
        // idleFor moves the looper clock 50 ms and runs every task due by then, delayed posts
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    static void click(Activity activity, int id) {
        view(activity, id).performClick();
        idle();
    }

    /** Taps a toolbar menu item, as the toolbar's own button does. */
    static void menu(Activity activity, int itemId) {
        Toolbar toolbar = view(activity, R.id.toolbar);
        // performIdentifierAction runs the item's click handling without needing the overflow menu
        // to be open.
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Taps the item at position in a recycler row. */
    static void tapItem(Activity activity, int recyclerId, int position) {
        RecyclerView row = view(activity, recyclerId);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // position must be visible after layout, or this line throws.
        row.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The window coordinates of an item's centre. */
    static float[] center(Activity activity, EditableStickerView item) {
        int[] origin = new int[2];
        // The content rectangle is treated as relative to rlphoto; adding rlphoto's window origin
        // turns it into the window coordinates that dispatchTouchEvent expects.
        view(activity, R.id.rlphoto).getLocationInWindow(origin);
        RectF rect = item.getContentRect();
        return new float[]{origin[0] + rect.centerX(), origin[1] + rect.centerY()};
    }

    /** A touch gesture through the activity, at window coordinates: down, moves, up. */
    static void gesture(Activity activity, float... xy) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The values come in x,y pairs. The first pair is DOWN, the last pair UP, and any
            // pairs between are MOVE. With four values that is one DOWN and one UP. With only two,
            // the i == 0 check wins, so a lone DOWN is sent and no UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The event time is the down time plus i, so successive events land at +0, +2, +4 ms.
            MotionEvent event = MotionEvent.obtain(time, time + i, action, xy[i], xy[i + 1], 0);
            activity.dispatchTouchEvent(event);
            // The event goes back to MotionEvent's pool once it has been dispatched.
            event.recycle();
        }
        idle();
    }
}
