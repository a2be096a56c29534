/*
 * Checks the photo-pick screen, which asks for an image with ACTION_GET_CONTENT as soon as it is
 * created. A picked content URI leads to the editor; a cancelled pick starts nothing and finishes.
 * The picked image is served from memory: PNG bytes of a known striped bitmap are registered on
 * the shadow content resolver. The editor can therefore decode it, and exact pixels can be checked
 * on the GPU view's filtered output.
 */
package com.albezo.rabbitfaceprofilters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest {

    @Test
    public void pickedPhotoOpensInTheEditor() {
        Smed_MainActivitySmed main = Robolectric.buildActivity(Smed_MainActivitySmed.class).setup().get();
        // setup() has already run onCreate, so the pick request is waiting in the for-result
        // queue.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Photos.stripes(48, 32).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // No real content provider exists; the shadow resolver hands back these bytes when the URI
        // is opened.
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(Smed_EditActivitySmed.class.getName(), edit.getComponent().getClassName());
        assertTrue(main.isFinishing());

        Smed_EditActivitySmed editor = Robolectric.buildActivity(Smed_EditActivitySmed.class, edit).setup().get();
        Bitmap shown = ((GPUImageView) editor.findViewById(R.id.gpuview)).getGPUImage().getBitmapWithFilterApplied();
        assertEquals(48, shown.getWidth());
        // Stripes are 4 px wide and start red, so x=1 falls in stripe 0 (red) and x=5 in stripe 1
        // (blue). A scaled or mirrored image would break this; mirrored, x=1 would read x=46,
        // which is blue.
        assertEquals(Color.RED, shown.getPixel(1, 1));
        assertEquals(Color.BLUE, shown.getPixel(5, 1));
    }

    @Test
    public void cancelledPickReturnsToTheStartScreen() {
        Smed_MainActivitySmed main = Robolectric.buildActivity(Smed_MainActivitySmed.class).setup().get();
        // The pick intent is taken from the plain started-activity queue, and receiveResult
        // matches the result to it by the intent.
        Intent pick = shadowOf(main).getNextStartedActivity();
        // A cancel carries no data; the asserts require that no further screen opens and that the
        // activity finishes.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());
    }
}
