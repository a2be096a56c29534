/*
 * Holds one bitmap and a Matrix that maps bitmap coordinates to view coordinates. Placement, hit
 * tests, frame drawing and gestures all read or change that one matrix. setImage places the
 * bitmap, and centring waits until the view has a size. onTouchEvent decides on ACTION_DOWN
 * whether a touch moves the item, resizes and turns it, or passes through. Each ACTION_MOVE is
 * then applied relative to the previous touch point. The editing, text, colour, font, align and
 * circle fields are only stored for callers; drawing and touch handling never read them.
 */
package com.albezo.rabbitfaceprofilters.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * An item placed over the photo: a snap, sticker, caption or text bitmap. It fills the photo
 * area and draws its bitmap through a matrix. While focusable it draws a frame and a handle at
 * its bottom right corner: dragging the body moves it, dragging the handle resizes and turns it.
 * An unfocused one lets touches through. Text items also keep their text settings.
 */
public class EditableStickerView extends View {

    /**
     * The touchMode values, chosen on ACTION_DOWN.
     */
    private static final int NONE = 0, MOVE = 1, RESIZE = 2;

    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radius is 12 dp, and the handle accepts touches up to 1.5 times that distance from the
     * corner.
     */
    private final float handleRadius;
    private Bitmap bitmap;
    /**
     * centered means the matrix has been set to the middle. It stays false until the view has a
     * nonzero width.
     */
    private boolean centered, editing;
    private int touchMode = NONE;
    /**
     * The previous touch point. Each move is applied as the difference from this point.
     */
    private float lastX, lastY;
    /**
     * These fields start as empty strings, not null.
     */
    private String text = "", color = "", font = "";
    private int align, circle;

    public EditableStickerView(Context context) {
        super(context);
        handleRadius = DimenUtils.dpToPx(context, 12);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(DimenUtils.dpToPx(context, 2));
    }

    /**
     * isNew: a new item, placed in the middle; otherwise a new bitmap for this item, which keeps
     * its place, size and turn.
     */
    public void setImage(Bitmap bitmap, boolean isNew) {
        // A new item, or the first bitmap for this view, resets the matrix and requests centring
        // again.
        if (isNew || this.bitmap == null) {
            matrix.reset();
            centered = false;
        } else {
            // Keeps the bitmap's centre in place. The centre is mapped with the old bitmap's size
            // and again with the new one, and the matrix is shifted by the difference. Example:
            // with no scale, going from 100x50 to 200x50 moves the mapped centre 50 px right, so
            // the matrix shifts 50 px left.
            float[] before = corner(0.5f, 0.5f);
            this.bitmap = bitmap;
            float[] after = corner(0.5f, 0.5f);
            matrix.postTranslate(before[0] - after[0], before[1] - after[1]);
        }
        this.bitmap = bitmap;
        // Centring happens only while it is still pending, so a replaced bitmap keeps its
        // transform.
        center();
        invalidate();
    }

    private void center() {
        // Before layout the width is 0, so centring waits for onSizeChanged.
        if (!centered && bitmap != null && getWidth() > 0) {
            // setTranslate replaces any earlier scale or turn. Example: a 200x100 bitmap in a
            // 400x300 view is moved to (100, 100).
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
            centered = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        center();
    }

    /** The point at the given fractions of the bitmap's width and height, in this view. */
    private float[] corner(float fx, float fy) {
        float[] point = {fx * bitmap.getWidth(), fy * bitmap.getHeight()};
        matrix.mapPoints(point);
        return point;
    }

    /** The item's bounds in the photo area's coordinates. */
    public RectF getContentRect() {
        // mapRect returns the axis-aligned box around the turned item, so the box grows when the
        // item is turned even if its scale is unchanged.
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    public boolean hitsBody(float x, float y) {
        // Maps the touch back into bitmap coordinates, so the test follows the turned and scaled
        // shape itself, not its bounding box.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    public boolean hitsHandle(float x, float y) {
        float[] handle = corner(1, 1);
        // Example: with handleRadius 24 px, a touch counts if it is within 36 px of the mapped
        // bottom-right corner.
        return Math.hypot(x - handle[0], y - handle[1]) <= handleRadius * 1.5f;
    }

    @Override
    public void setFocusable(boolean focusable) {
        // Redraws so that the frame appears or disappears as soon as focus changes.
        super.setFocusable(focusable);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (isFocusable()) {
            // The bitmap's corners as fraction pairs, in the order top-left, top-right,
            // bottom-right, bottom-left.
            float[] c = {0, 0, 1, 0, 1, 1, 0, 1};
            float[] points = new float[8];
            for (int i = 0; i < 8; i += 2) {
                float[] p = corner(c[i], c[i + 1]);
                points[i] = p[0];
                points[i + 1] = p[1];
            }
            for (int i = 0; i < 8; i += 2) {
                // The modulo joins the last corner back to the first, which closes the outline.
                canvas.drawLine(points[i], points[i + 1], points[(i + 2) % 8], points[(i + 3) % 8], framePaint);
            }
            // points[4] and points[5] are the bottom-right corner, the same point that hitsHandle
            // tests against.
            canvas.drawCircle(points[4], points[5], handleRadius, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch reach the views below this one.
        if (!isFocusable() || bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The handle is checked first, so a touch on the corner resizes even though that
                // point also lies on the body.
                touchMode = hitsHandle(x, y) ? RESIZE : hitsBody(x, y) ? MOVE : NONE;
                if (touchMode == NONE) {
                    // Declining ACTION_DOWN means the rest of this gesture is not sent here.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (touchMode == RESIZE) {
                    // Scale and turn both pivot on the item's current centre in view coordinates.
                    float[] mid = corner(0.5f, 0.5f);
                    double before = Math.hypot(lastX - mid[0], lastY - mid[1]);
                    double after = Math.hypot(x - mid[0], y - mid[1]);
                    // Skips a step that starts or ends exactly on the centre, where the ratio and
                    // the angle are undefined.
                    if (before > 0 && after > 0) {
                        // Example: moving from 50 px to 60 px away from the centre scales the item
                        // by 1.2. The turn is the change in the touch's angle around the centre. A
                        // jump of nearly 360 degrees, when the touch crosses the left side,
                        // produces the same final orientation as the small turn it stands for.
                        float scale = (float) (after / before);
                        float turn = (float) Math.toDegrees(Math.atan2(y - mid[1], x - mid[0])
                                - Math.atan2(lastY - mid[1], lastX - mid[0]));
                        matrix.postScale(scale, scale, mid[0], mid[1]);
                        matrix.postRotate(turn, mid[0], mid[1]);
                    }
                }
                invalidate();
                break;
            default:
                // UP, CANCEL and any other action end the gesture.
                touchMode = NONE;
                break;
        }
        // The point is stored for every accepted event, including ACTION_DOWN, so the first move
        // is measured from the touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }

    public void setEdit(boolean editing) {
        this.editing = editing;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getFont() {
        return font;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public int getAlign() {
        return align;
    }

    public void setCircle(int circle) {
        this.circle = circle;
    }

    public int getCircle() {
        return circle;
    }
}
