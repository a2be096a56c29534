/*
 * Robolectric tests of the editor activity as a whole. They check how the photo is sized on open
 * and how the toolbar's navigation button leaves a tool mode before it closes the editor. They
 * cover a file that does not decode, and sliders that turn into GPUImage filters when applied and
 * are restored by Back. The R.id.menu_crop menu item applies adjustments in adjust mode and starts
 * a save in the main mode. Saving asks for storage permission before it writes a JPEG and opens
 * the share screen.
 */
package com.albezo.rabbitfaceprofilters;

import static com.albezo.rabbitfaceprofilters.Photos.click;
import static com.albezo.rabbitfaceprofilters.Photos.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.albezo.rabbitfaceprofilters.c.Constants;
import com.albezo.rabbitfaceprofilters.c.NoFilter;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Test
    public void opensPhotoAtScreenWidthAndClosesToolModeThenToStartScreen() throws Exception {
        Smed_EditActivitySmed editor = Photos.editor(Photos.png(640, 400));
        // Reads the photo as GPUImage renders it with the current filter, to check its size in
        // pixels.
        Bitmap shown = ((GPUImageView) view(editor, R.id.gpuview)).getGPUImage().getBitmapWithFilterApplied();
        int width = editor.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, shown.getWidth());
        // The expected height keeps the aspect ratio. Example: a 480 px wide screen gives 480 *
        // 400 / 640 = 300.
        assertEquals(width * 400 / 640, shown.getHeight());

        // Close in a tool mode leaves only that mode; in the main mode it returns to the start screen.
        Photos.tapItem(editor, R.id.rvselect, 0);
        ViewGroup photo = view(editor, R.id.rlphoto);
        // Counted after adding one snap, to check that closing the text panel removes nothing.
        int items = photo.getChildCount();
        click(editor, R.id.ictext);
        close(editor);
        assertFalse(editor.isFinishing());
        // Closing from a tool mode starts no activity and keeps the editor open.
        assertNull(shadowOf(editor).getNextStartedActivity());
        // The title returns to the main-mode title, and the text panel is hidden.
        assertEquals(editor.getString(R.string.editphoto), ((TextView) view(editor, R.id.toolbar_title)).getText());
        assertEquals(View.GONE, view(editor, R.id.rltext).getVisibility());
        assertEquals(items, photo.getChildCount());

        close(editor);
        // A second close, now in the main mode, starts the start screen and finishes the editor.
        Intent up = shadowOf(editor).getNextStartedActivity();
        assertEquals(Smed_StartActivity.class.getName(), up.getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    /**
     * Clicks every ImageButton child of the toolbar, which here is taken to be the navigation
     * button.
     */
    private static void close(Smed_EditActivitySmed editor) {
        Toolbar toolbar = view(editor, R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        Photos.idle();
    }

    @Test
    public void fileThatDoesNotDecodeShowsToastAndClosesEditor() throws Exception {
        // A plain text file, which no bitmap decoder accepts.
        File notAnImage = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        try (FileWriter writer = new FileWriter(notAnImage)) {
            writer.write("not an image");
        }
        Smed_EditActivitySmed editor = Photos.editor(notAnImage);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Couldn't handle this image"));
        assertTrue(editor.isFinishing());
    }

    /**
     * Sets the slider and calls onStopTrackingTouch directly, because setProgress alone does not
     * call it. The editor is expected to act on the stop event.
     */
    private static void slide(Smed_EditActivitySmed editor, int value) {
        SeekBar slider = view(editor, R.id.sbslider);
        slider.setProgress(value);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
    }

    @Test
    public void adjustmentsApplyOnDoneAndBackRestoresThem() throws Exception {
        Smed_EditActivitySmed editor = Photos.editor(Photos.png(64, 48));
        GPUImageView gpu = view(editor, R.id.gpuview);
        click(editor, R.id.icadjust);
        // Slider 8 on the default adjustment is expected to give exposure 0.8. Slider 6 is the
        // neutral value, which gives NoFilter.
        slide(editor, 8);
        Photos.menu(editor, R.id.menu_crop);
        GPUImageExposureFilter exposure = (GPUImageExposureFilter) ((GPUImageFilterGroup) gpu.getFilter()).filters.get(0);
        assertEquals(0.8f, exposure.value, 1e-6f);

        click(editor, R.id.icadjust);
        slide(editor, 6);
        // The preview updates before anything is applied: moving the slider back to 6 already
        // shows NoFilter.
        assertTrue(gpu.getFilter() instanceof NoFilter);
        // Back discards the change that was not applied, hides the adjust panel and brings back
        // the applied exposure of 0.8.
        Photos.back(editor);
        assertEquals(View.GONE, view(editor, R.id.llchange).getVisibility());
        exposure = (GPUImageExposureFilter) ((GPUImageFilterGroup) gpu.getFilter()).filters.get(0);
        assertEquals(0.8f, exposure.value, 1e-6f);

        click(editor, R.id.icadjust);
        click(editor, R.id.ivchangetemperature);
        // Temperature is set to 0 and exposure back to 6, so a single white-balance filter at 3800
        // is expected.
        slide(editor, 0);
        click(editor, R.id.ivchangeexposure);
        slide(editor, 6);
        Photos.menu(editor, R.id.menu_crop);
        List<GPUImageFilter> filters = ((GPUImageFilterGroup) gpu.getFilter()).filters;
        assertEquals(1, filters.size());
        assertEquals(3800f, ((GPUImageWhiteBalanceFilter) filters.get(0)).value, 0f);
        click(editor, R.id.icadjust);
        click(editor, R.id.ivchangetemperature);
        slide(editor, 6);
        Photos.menu(editor, R.id.menu_crop);
        // Every adjustment is neutral again, so NoFilter replaces the group.
        assertTrue(gpu.getFilter() instanceof NoFilter);
    }

    @Test
    public void saveAsksForStoragePermissionThenWritesJpegAndOpensShareScreen() throws Exception {
        String write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // With the rationale flag set, the editor shows an explanation dialog instead of
        // requesting the permission at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(write, true);
        Smed_EditActivitySmed editor = Photos.editor(Photos.png(64, 48));
        Photos.menu(editor, R.id.menu_crop);
        // No request has been made yet; the dialog's positive button has to be pressed first.
        assertNull(shadowOf(editor).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Photos.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        // 102 is the request code the editor uses for this permission.
        assertEquals(102, request.requestCode);
        assertArrayEquals(new String[]{write}, request.requestedPermissions);

        shadowOf(app).grantPermissions(write);
        // The permission is granted in the shadow, and the result is then delivered by hand, as
        // the framework would deliver it.
        editor.onRequestPermissionsResult(102, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Photos.idle();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Smed_SaveActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getData().getPath());
        // The file is expected in the Pictures/folderName folder of external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures/" + Constants.folderName),
                saved.getParentFile());
        View photo = view(editor, R.id.rlphoto);
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The JPEG has the same size in pixels as the photo area.
        assertEquals(photo.getWidth(), jpeg.getWidth());
        assertEquals(photo.getHeight(), jpeg.getHeight());
        // The first insert into the content resolver records the saved path in MediaStore's DATA
        // column.
        ContentValues entry = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(saved.getPath(), entry.getAsString(MediaStore.Images.Media.DATA));
    }
}
