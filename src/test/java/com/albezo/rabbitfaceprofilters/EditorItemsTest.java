/*
 * Robolectric tests of the editor's item lists and of the items placed on the photo. Each test
 * opens an editor on a generated PNG through the Photos helpers and taps cells in R.id.rvselect.
 * It then inspects the EditableStickerView children that appear in R.id.rlphoto, reading each
 * item's asset path from its tag and its size and position from getContentRect.
 */
package com.albezo.rabbitfaceprofilters;

import static com.albezo.rabbitfaceprofilters.Photos.click;
import static com.albezo.rabbitfaceprofilters.Photos.tapItem;
import static com.albezo.rabbitfaceprofilters.Photos.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.albezo.rabbitfaceprofilters.c.EditableStickerView;
import com.albezo.rabbitfaceprofilters.c.NoFilter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditorItemsTest {

    /**
     * Takes the most recently added child of the photo area and treats it as an item.
     */
    private static EditableStickerView last(Smed_EditActivitySmed editor) {
        ViewGroup photo = view(editor, R.id.rlphoto);
        return (EditableStickerView) photo.getChildAt(photo.getChildCount() - 1);
    }

    private static int childCount(Smed_EditActivitySmed editor) {
        return ((ViewGroup) view(editor, R.id.rlphoto)).getChildCount();
    }

    @Test
    public void animalsAreListedFirstAndATapAddsTheSnapHalfTheScreenWide() throws Exception {
        Smed_EditActivitySmed editor = Photos.editor(Photos.png(64, 48));
        // Two entries are expected in the list when the editor opens.
        assertEquals(2, ((RecyclerView) view(editor, R.id.rvselect)).getAdapter().getItemCount());
        tapItem(editor, R.id.rvselect, 0);
        EditableStickerView snap = last(editor);
        assertEquals("snaps/thumb_snap_1.png", snap.getTag());
        int half = editor.getResources().getDisplayMetrics().widthPixels / 2;
        // The expected height is half * 200 / 256, truncated by integer division. Example: a 480
        // px screen gives half = 240 and a height of 187.
        assertEquals(half, snap.getContentRect().width(), 0f);
        assertEquals(half * 200 / 256, snap.getContentRect().height(), 0f);
    }

    @Test
    public void stickersAndCaptionsAddTheirItemsButNotInAPanelMode() throws Exception {
        Smed_EditActivitySmed editor = Photos.editor(Photos.png(64, 48));
        click(editor, R.id.icsticker);
        // Index 1 of the sticker list. The item's tag records the chosen asset path.
        tapItem(editor, R.id.rvselect, 1);
        assertEquals("stickers/thumb_sticker_2.png", last(editor).getTag());
        click(editor, R.id.icabc);
        tapItem(editor, R.id.rvselect, 0);
        assertEquals("texts/thumb_text_1.png", last(editor).getTag());
        // A caption item is expected to be exactly 80 px tall.
        assertEquals(80f, last(editor).getContentRect().height(), 0f);

        // In the R.id.ictext panel, a tap on the list must not add a child to the photo area.
        int items = childCount(editor);
        click(editor, R.id.ictext);
        tapItem(editor, R.id.rvselect, 1);
        assertEquals(items, childCount(editor));
    }

    @Test
    public void effectSetsItsLookupTableAndNoEffectSetsNoFilter() throws Exception {
        Smed_EditActivitySmed editor = Photos.editor(Photos.png(64, 48));
        GPUImageView gpu = view(editor, R.id.gpuview);
        click(editor, R.id.iceffect);
        tapItem(editor, R.id.rvselect, 1);
        // The chosen effect is expected as the first filter of a group: a lookup filter whose
        // table is 512x512.
        GPUImageLookupFilter lookup = (GPUImageLookupFilter) ((GPUImageFilterGroup) gpu.getFilter()).filters.get(0);
        assertEquals(512, lookup.table.getWidth());
        assertEquals(512, lookup.table.getHeight());
        // Index 0 is the no-effect entry, which replaces the group with NoFilter.
        tapItem(editor, R.id.rvselect, 0);
        assertTrue(gpu.getFilter() instanceof NoFilter);
    }

    @Test
    public void tapFocusesTopmostItemAndDragsMoveAndResizeIt() throws Exception {
        Smed_EditActivitySmed editor = Photos.editor(Photos.png(64, 48));
        // Both taps add the same snap, so the second one lies exactly over the first.
        tapItem(editor, R.id.rvselect, 0);
        EditableStickerView below = last(editor);
        tapItem(editor, R.id.rvselect, 0);
        EditableStickerView top = last(editor);
        int[] origin = new int[2];
        // The photo area's position in the window, used to turn content coordinates into gesture
        // coordinates.
        view(editor, R.id.rlphoto).getLocationInWindow(origin);
        RectF rect = top.getContentRect();
        float[] center = Photos.center(editor, top);
        float x = center[0], y = center[1];

        // A tap without movement at the shared centre must focus only the topmost item.
        Photos.gesture(editor, x, y, x, y);
        assertTrue(top.isFocusable());
        assertFalse(below.isFocusable());
        // A tap one pixel inside the photo area's corner, away from both items, clears focus.
        Photos.gesture(editor, origin[0] + 1, origin[1] + 1, origin[0] + 1, origin[1] + 1);
        assertFalse(top.isFocusable());

        Photos.gesture(editor, x, y, x, y);
        // Focuses the item, then drags 20 right and 10 down. The top item's box must move by
        // exactly that amount, and the item below must not move.
        Photos.gesture(editor, x, y, x + 20, y + 10, x + 20, y + 10);
        assertEquals(rect.left + 20, top.getContentRect().left, 0.01f);
        assertEquals(rect.top + 10, top.getContentRect().top, 0.01f);
        assertEquals(rect, below.getContentRect());

        RectF moved = top.getContentRect();
        // The handle is at the box's bottom-right corner, which holds while the item is not
        // turned. Dragging it 30 right and 25 down, away from the centre, must widen the item by
        // more than 20 px.
        float hx = origin[0] + moved.right, hy = origin[1] + moved.bottom;
        Photos.gesture(editor, hx, hy, hx + 30, hy + 25, hx + 30, hy + 25);
        assertTrue(top.getContentRect().width() > moved.width() + 20);
    }
}
