/*
 * Tests the share screen and the saved-photo gallery, using JPEGs written into external storage
 * under Pictures and Constants.folderName. The share test registers four apps for an image
 * ACTION_SEND in the shadow package manager, then checks which app each share slot targets through
 * a chooser. The gallery tests wait for the grid's adapter, then check either the tiles and the
 * intent a tile opens, or the no-image text when nothing is saved. Each photo is a 100×80 striped
 * JPEG.
 */
package com.albezo.rabbitfaceprofilters;

import static com.albezo.rabbitfaceprofilters.Photos.click;
import static com.albezo.rabbitfaceprofilters.Photos.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.albezo.rabbitfaceprofilters.c.Constants;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareGalleryTest {

    private static File saved(String name) throws Exception {
        // Files go under Pictures/<folderName> in shadow external storage, where the gallery tests
        // expect to find them.
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/" + Constants.folderName);
        return Photos.write(Photos.stripes(100, 80), new File(folder, name), Bitmap.CompressFormat.JPEG);
    }

    private static Intent shareTarget(Activity activity, int slot) {
        // Each slot click must start a chooser that wraps the real target in EXTRA_INTENT.
        // getNextStartedActivity removes it, so the next call sees only the next click.
        click(activity, slot);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareScreenShowsPhotoAndFillsSlotsInPriorityOrder() throws Exception {
        File photo = saved("a.jpg");
        // A bare, unstarted activity, used only to reach the shadow package manager in which the
        // share apps are registered.
        Activity any = Robolectric.buildActivity(Activity.class).get();
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        // The apps are registered in a different order from the expected slots, with an unrelated
        // notes app among them. The assertions therefore check a fixed ranking: Facebook in slot
        // 1, Instagram in slot 2, WhatsApp in slot 3.
        for (String app : new String[]{"com.whatsapp", "com.example.notes", "com.instagram.android", "com.facebook.katana"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app;
            info.activityInfo.name = app + ".Share";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = app;
            shadowOf(any.getPackageManager()).addResolveInfoForIntent(send, info);
        }
        Activity share = Robolectric.buildActivity(Smed_SaveActivity.class,
                new Intent().setData(Uri.parse(photo.getPath()))).setup().get();
        ImageView preview = view(share, R.id.ivsharephoto);
        assertEquals(100, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

        assertEquals("com.facebook.katana", shareTarget(share, R.id.ivshare1).getComponent().getPackageName());
        assertEquals("com.instagram.android", shareTarget(share, R.id.ivshare2).getComponent().getPackageName());
        Intent third = shareTarget(share, R.id.ivshare3);
        assertEquals("com.whatsapp", third.getComponent().getPackageName());
        // The photo reaches the target as a file URI in EXTRA_STREAM, even though the screen was
        // given a plain path.
        assertEquals(Uri.fromFile(photo), third.getParcelableExtra(Intent.EXTRA_STREAM));
        Intent more = shareTarget(share, R.id.ivsharemore);
        assertEquals(Intent.ACTION_SEND, more.getAction());
        // More leaves the component unset, so the chooser lists every app that can receive the
        // image.
        assertNull(more.getComponent());
    }

    private static GridView gallery(Activity activity) throws Exception {
        GridView grid = view(activity, R.id.gridView);
        // Polls up to 100 times. Each round sleeps 50 ms so background work can go on and idles
        // the looper so its results get posted, about 5 s of real time at most. The grid is
        // returned even if the adapter is still null.
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            Thread.sleep(50);
            Photos.idle();
        }
        return grid;
    }

    @Test
    public void galleryShowsSavedPhotosAndOpensOneInTheShareScreen() throws Exception {
        saved("a.jpg");
        saved("b.jpg");
        Activity history = Robolectric.buildActivity(Smed_SavedHistoryActivity.class).setup().get();
        GridView grid = gallery(history);
        // Two JPEGs were written, so there must be exactly two tiles.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.INVISIBLE, view(history, R.id.rel_text).getVisibility());
        ((ViewGroup) grid.getChildAt(1)).getChildAt(0).performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(Smed_SaveActivity.class.getName(), open.getComponent().getClassName());
        // The expected path is read from the activity's static imageFiles array at index 1, so the
        // test does not depend on the order in which the activity lists the files.
        assertEquals(Smed_SavedHistoryActivity.imageFiles[1].getPath(), open.getData().getPath());
    }

    @Test
    public void galleryWithoutSavedPhotosKeepsTheNoImageText() throws Exception {
        Activity history = Robolectric.buildActivity(Smed_SavedHistoryActivity.class).setup().get();
        assertEquals(0, gallery(history).getAdapter().getCount());
        assertEquals(View.VISIBLE, view(history, R.id.no_image).getVisibility());
        assertEquals(View.VISIBLE, view(history, R.id.rel_text).getVisibility());
    }
}
