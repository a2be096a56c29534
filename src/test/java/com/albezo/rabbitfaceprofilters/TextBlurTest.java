/*
 * Tests the editor's text and blur tools on a striped PNG opened through Photos.editor. A text
 * item is added by opening the text panel, typing and pressing the toolbar's menu_crop item; it
 * then appears as the last child of rlphoto, an EditableStickerView. The blur test taps a spot
 * given relative to rlphoto, then compares the ivblur bitmap with the filtered photo. Back must
 * leave the photo as it was; menu_crop must keep the blur and hide the blur panel.
 */
package com.albezo.rabbitfaceprofilters;

import static com.albezo.rabbitfaceprofilters.Photos.click;
import static com.albezo.rabbitfaceprofilters.Photos.tapItem;
import static com.albezo.rabbitfaceprofilters.Photos.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.albezo.rabbitfaceprofilters.c.EditableStickerView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextBlurTest {

    private static int items(Smed_EditActivitySmed editor) {
        // This counts every child of rlphoto, not only text items, so the tests compare counts
        // before and after instead of absolute numbers.
        return ((ViewGroup) view(editor, R.id.rlphoto)).getChildCount();
    }

    private static EditableStickerView addText(Smed_EditActivitySmed editor, String text) {
        click(editor, R.id.ictext);
        ((EditText) view(editor, R.id.edtext)).setText(text);
        // Lets work posted by the text change run before the text is confirmed.
        Photos.idle();
        Photos.menu(editor, R.id.menu_crop);
        ViewGroup photo = view(editor, R.id.rlphoto);
        // The new item is taken to be the last child; with empty text nothing is added, so this
        // returns whatever child was last before.
        return (EditableStickerView) photo.getChildAt(photo.getChildCount() - 1);
    }

    @Test
    public void textWithFontColourAlignAndOutlineIsAdded() throws Exception {
        Smed_EditActivitySmed editor = Photos.editor(Photos.png(64, 48));
        click(editor, R.id.ictext);
        ((EditText) view(editor, R.id.edtext)).setText("Hello");
        click(editor, R.id.ivchangefont);
        // Font position 0 and colour position 2 are expected to give fonts/BEBAS.ttf and #e60012
        // in the assertions below.
        tapItem(editor, R.id.rvtext, 0);
        click(editor, R.id.ivchangecolor);
        tapItem(editor, R.id.rvtext, 2);
        View align = view(editor, R.id.ivalign), circle = view(editor, R.id.ivcircle);
        // Alignment is kept in the view's tag and cycles 1→2→3→1. Starting from 1, four clicks
        // read 2, 3, 1, 2, so it ends at 2, which the item must carry.
        for (int expected : new int[]{2, 3, 1, 2}) {
            click(editor, R.id.ivalign);
            assertEquals(expected, align.getTag());
        }
        // The outline flag toggles from 0: three clicks read 1, 0, 1, ending on 1.
        for (int expected : new int[]{1, 0, 1}) {
            click(editor, R.id.ivcircle);
            assertEquals(expected, circle.getTag());
        }
        int before = items(editor);
        Photos.menu(editor, R.id.menu_crop);
        assertEquals(before + 1, items(editor));
        ViewGroup photo = view(editor, R.id.rlphoto);
        EditableStickerView text = (EditableStickerView) photo.getChildAt(before);
        assertEquals("Hello", text.getText());
        assertEquals("fonts/BEBAS.ttf", text.getFont());
        assertEquals("#e60012", text.getColor());
        assertEquals(2, text.getAlign());
        assertEquals(1, text.getCircle());

        // Confirming an empty text must add no item.
        addText(editor, "");
        assertEquals(before + 1, items(editor));
    }

    @Test
    public void doubleTapEditsTheSameTextItem() throws Exception {
        Smed_EditActivitySmed editor = Photos.editor(Photos.png(64, 48));
        EditableStickerView text = addText(editor, "Hello");
        int count = items(editor);
        float[] center = Photos.center(editor, text);
        // Two down-up taps at the item's centre make the double tap that reopens its text in the
        // panel.
        Photos.gesture(editor, center[0], center[1], center[0], center[1]);
        Photos.gesture(editor, center[0], center[1], center[0], center[1]);
        assertEquals(View.VISIBLE, view(editor, R.id.rltext).getVisibility());
        EditText input = view(editor, R.id.edtext);
        assertEquals("Hello", input.getText().toString());
        input.setText("Bye");
        Photos.idle();
        Photos.menu(editor, R.id.menu_crop);
        // Confirming an edit changes the existing item in place, with no new child.
        assertEquals(count, items(editor));
        assertEquals("Bye", text.getText());
    }

    private static Bitmap blurAt(Smed_EditActivitySmed editor, int x, int y) {
        click(editor, R.id.icblur);
        int[] origin = new int[2];
        view(editor, R.id.rlphoto).getLocationInWindow(origin);
        // One down-up tap at x,y given relative to rlphoto.
        Photos.gesture(editor, origin[0] + x, origin[1] + y, origin[0] + x, origin[1] + y);
        return (Bitmap) ((android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) view(editor, R.id.ivblur)).getDrawable()).getBitmap();
    }

    @Test
    public void blurKeepsTappedSpotSharpAndDoneKeepsIt() throws Exception {
        // A 640×480 photo keeps the tapped spots well inside the image. Its 4-px red and blue
        // stripes make any blur visible, because averaging neighbours mixes the two colours.
        Smed_EditActivitySmed editor = Photos.editor(Photos.png(640, 480));
        GPUImageView gpu = view(editor, R.id.gpuview);
        Bitmap photo = gpu.getGPUImage().getBitmapWithFilterApplied();
        Bitmap blurred = blurAt(editor, 160, 120);
        // The tapped pixel must keep its original colour, while the pixel at (10,10), far away,
        // must change.
        assertEquals(photo.getPixel(160, 120), blurred.getPixel(160, 120));
        assertNotEquals(photo.getPixel(10, 10), blurred.getPixel(10, 10));
        Photos.back(editor);
        // assertSame requires the very same Bitmap object, so leaving the blur with back does not
        // replace the photo.
        assertSame(photo, gpu.getGPUImage().getBitmapWithFilterApplied());

        blurred = blurAt(editor, 318, 238);
        assertEquals(photo.getPixel(318, 238), blurred.getPixel(318, 238));
        Photos.menu(editor, R.id.menu_crop);
        // Confirming makes the blurred bitmap itself the one the GPU view holds.
        assertSame(blurred, gpu.getGPUImage().getBitmapWithFilterApplied());
        assertEquals(View.GONE, view(editor, R.id.rlblur).getVisibility());
    }
}
