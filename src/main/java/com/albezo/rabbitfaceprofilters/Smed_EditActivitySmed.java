/*
 * Runs a photo editor: the photo named by the launching intent is shown in a GPUImageView, and the
 * user adds adjustment filters, a lookup-table effect, a blur placed by touch, and sticker, snap,
 * caption or typed-text overlays, then saves the result. The int mode selects the open tool (0
 * none, 1 text, 2 blur, 3 adjust), and touch dispatch, Back and the toolbar items all branch on
 * it. Each exit from a tool sets mode back to 0 and makes the tool buttons clickable again. Saving
 * asks for write permission, then draws the filtered bitmap under the overlays, captures the photo
 * layout and writes a JPEG.
 */
package com.albezo.rabbitfaceprofilters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.blur.util.BlurUtils;
import com.albezo.rabbitfaceprofilters.a.ColorAdapter;
import com.albezo.rabbitfaceprofilters.a.EffectAdapter;
import com.albezo.rabbitfaceprofilters.a.FontAdapter;
import com.albezo.rabbitfaceprofilters.a.ThumbAdapter;
import com.albezo.rabbitfaceprofilters.b.BitmapLoader;
import com.albezo.rabbitfaceprofilters.b.BitmapScaler;
import com.albezo.rabbitfaceprofilters.c.Constants;
import com.albezo.rabbitfaceprofilters.c.DimenUtils;
import com.albezo.rabbitfaceprofilters.c.EditableStickerView;
import com.albezo.rabbitfaceprofilters.c.NoFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

import me.grantland.widget.AutofitTextView;

public class Smed_EditActivitySmed extends PermissionActivity {

    /**
     * Set to 50 dp in pixels by readIntentExtras.
     */
    private int toolbarHeight;
    /**
     * Toolbar background color, read from an intent extra in readIntentExtras with a resource
     * color as the default.
     */
    private int toolbarColor;
    /**
     * Tint used for the toolbar title, the close icon, the loader icon and both the done and save
     * icons.
     */
    private int toolbarWidgetColor;
    private String toolbarTitle;

    /**
     * mode is 0 with no tool open, 1 while editing text, 2 while blurring and 3 while adjusting.
     * adjustMode 1 to 7 picks which value the slider edits: exposure, contrast, sharpen,
     * highlight, shadow, temperature, vignette. touchX and touchY hold the last touch on the blur
     * image, or -1 for none.
     */
    private int screenWidth, mode, adjustMode = 0, touchX, touchY;
    /**
     * Slider positions, not filter values: exposure and temperature are neutral at 6, the slider's
     * middle mark, while the other five values are neutral at 0. sliderOrigin, thumbSize and
     * sliderStep are set in setupSlider and place the value label above the thumb.
     */
    private int sliderOrigin, thumbSize, sliderStep, exposure = 6, contrast = 0;
    private int highlight = 0, shadow = 0, sharpen = 0, temperature = 6, vignette = 0;
    /**
     * The last values confirmed with the done item. Back or close in adjust mode copies them back
     * into the live fields and reapplies the filters, which undoes any slider moves since the last
     * confirmation.
     */
    private int savedExposure = 6, savedContrast = 0, savedHighlight = 0, savedShadow = 0, savedSharpen = 0, savedTemperature = 6, savedVignette = 0;

    /**
     * photoBitmap is the loaded photo, scaled to at most the screen width, and is the source for
     * every blur run. blurredBitmap holds the result of the latest BlurTask. maskBitmap is a
     * square mask, two fifths of the screen width on each side.
     */
    private Bitmap photoBitmap, blurredBitmap, maskBitmap;

    /**
     * The toolbar action item. It shows saveIcon when no tool is open and doneIcon while one is,
     * and it is first set in onCreateOptionsMenu.
     */
    private MenuItem cropMenuItem;
    private Drawable doneIcon, saveIcon;

    private RelativeLayout rootLayout, photoLayout, sliderLayout, textPanel, blurPanel;
    private AutofitTextView autofitText;
    private LinearLayout controlPanel, changePanel;

    private GPUImageView gpuView;

    private ImageView contrastButton, exposureButton, highlightButton, shadowButton, temperatureButton, vignetteButton, sharpenButton, animalButton, stickerButton, textButton, captionButton, blurButton, effectButton, adjustButton, alignButton, circleButton, blurImage;
    private SeekBar slider;

    private ThumbAdapter thumbAdapter;
    private EffectAdapter effectAdapter;

    /**
     * Thumb path of the chosen lookup effect. Any path containing this default name means no
     * lookup filter is added in applyFilters.
     */
    private String effectThumb = "thumb_effect_00001";
    /**
     * Hex color strings offered by the color picker for overlay text. Each one is later given to
     * Color.parseColor in applyTextStyle.
     */
    private String[] colors = {"#ffffff", "#000000", "#e60012", "#499157", "#f44444", "#d38f23", "#0099cc", "#f9d1fa",
            "#c3e2cc", "#50e3c2", "#f24c4c", "#ffa0f5", "#3ebde0", "#f8d9f7", "#e3ac55", "#00cc9e", "#cc5200",
            "#8b00cc", "#cc008b", "#a3cc00"};
    /**
     * thumbPaths is reused by each loader method for whichever asset list is shown in
     * thumbRecycler. fontPaths holds the font asset paths.
     */
    private String[] thumbPaths, fontPaths;
    private RecyclerView thumbRecycler, fontRecycler;

    private TextView sliderValueView, titleView;
    private ImageView photoView, frameView;

    /**
     * The current text, color and font for the text editor. They are copied onto a text sticker
     * when it is created or updated, and read back from it when a double tap reopens the editor.
     */
    private String overlayText, textColor, fontPath, savedPath;
    private EditText textInput;

    /**
     * Double-tap state: a first tap on a sticker sets tapPending and records lastTapTime, and a
     * second tap within 300 ms opens the text editor.
     */
    private boolean tapPending = false;
    private long lastTapTime;

    /**
     * Centers the mask on the last touch, clamps that offset to the photo and starts a BlurTask.
     * Touches with a -1 coordinate are ignored. Touches that arrive while maskReady is false are
     * dropped, so only one blur runs at a time.
     */
    private void startBlurAt() {
        boolean hasTouch = true;
        if ((touchX == -1) || (touchY == -1)) {
            hasTouch = false;
        }
        if (hasTouch) {
            if (maskReady) {
                // Center the mask on the touch point and keep it inside the photo
                int sx = (maskBitmap.getWidth() / 2);
                int sy = (maskBitmap.getHeight() / 2);
                touchX = touchX - sx;
                touchY = touchY - sy;
                if (touchX < 0) {
                    touchX = 0;
                }
                if (touchY < 0) {
                    touchY = 0;
                }
                // Only an offset beyond the photo's right or bottom edge is pulled back, and it is
                // set to 10 pixels inside that edge.
                if (touchX > photoBitmap.getWidth()) {
                    touchX = photoBitmap.getWidth() - 10;
                }
                if (touchY > photoBitmap.getHeight()) {
                    touchY = photoBitmap.getHeight() - 10;
                }
                new BlurTask(touchX, touchY).execute();
            }
        }
    }

    /**
     * Rebuilds the whole filter chain from the current slider fields on every call, adding only
     * the filters that are away from neutral. If none are, a NoFilter replaces the group. Any
     * exception while building the chain leaves the filter already on gpuView in place.
     */
    private void applyFilters() {
        try {
            boolean anyApplied = false;
            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
            if (exposure != 6) {
                anyApplied = true;
                // The exposure value is inverted around 1: position 8 gives 2 steps, 1.2, then
                // 0.8, while position 4 gives 1.2. Moving the slider right therefore lowers the
                // exposure passed to the filter.
                int exposureSteps = exposure - 6;
                float exposureVal = 1.0f + (exposureSteps * 0.1f);
                exposureVal = 2.0f - exposureVal;
                GPUImageExposureFilter exposureFilter = new GPUImageExposureFilter();
                exposureFilter.setExposure(exposureVal);
                filterGroup.addFilter(exposureFilter);
            }
            if (contrast != 0) {
                anyApplied = true;
                // Example: contrast position 3 gives a contrast of 1.3.
                float contrastVal = 1.0f + (contrast * 0.1f);
                GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter();
                contrastFilter.setContrast(contrastVal);
                filterGroup.addFilter(contrastFilter);
            }
            if (sharpen != 0) {
                anyApplied = true;
                // Example: sharpen position 5 gives a sharpness of 0.5.
                float sharpVal = sharpen * 0.1f;
                GPUImageSharpenFilter sharpFilter = new GPUImageSharpenFilter();
                sharpFilter.setSharpness(sharpVal);
                filterGroup.addFilter(sharpFilter);
            }
            // Highlight and shadow share one filter, so either value being nonzero adds it with
            // both settings. Highlight 5 gives highlights of 0.6, and shadow 5 gives shadows of
            // 0.4.
            if ((highlight != 0) || (shadow != 0)) {
                anyApplied = true;
                float highlightVal = 1.0f - (highlight * 0.08f);
                float shadowVal = shadow * 0.08f;
                GPUImageHighlightShadowFilter highlightShadowTransformFilter = new GPUImageHighlightShadowFilter();
                highlightShadowTransformFilter.setHighlights(highlightVal);
                highlightShadowTransformFilter.setShadows(shadowVal);
                filterGroup.addFilter(highlightShadowTransformFilter);
            }
            if (temperature != 6) {
                anyApplied = true;
                // Steps below the middle are 200 and steps above are 400, based on 5000: position
                // 4 gives 4600 and position 9 gives 6200.
                int temperatureStep = temperature < 6 ? 200 : 400;
                float temperatureVal = 5000 + ((temperature - 6) * temperatureStep);
                GPUImageWhiteBalanceFilter whiteBalanceFilter = new GPUImageWhiteBalanceFilter();
                whiteBalanceFilter.setTemperature(temperatureVal);
                filterGroup.addFilter(whiteBalanceFilter);
            }
            if (vignette != 0) {
                anyApplied = true;
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                // Centered vignette in black, starting at 0.3; each vignette step pulls the end in
                // by 0.01, so position 20 gives an end of 0.8.
                GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter(centerPoint, new float[]{0f, 0f, 0f}, 0.3f, 1.0f - (vignette * 0.01f));
                filterGroup.addFilter(vignetteFilter);
            }
            if (!effectThumb.contains("thumb_effect_00001")) {
                anyApplied = true;
                GPUImageLookupFilter lutFilter = new GPUImageLookupFilter();
                // The lookup image path comes from the thumb path with "thumb_" removed and jpg
                // changed to png, for example effects/thumb_effect_00002.jpg becomes
                // effects/effect_00002.png. It is loaded within 512 by 512.
                lutFilter.setBitmap(BitmapLoader.loadAssetBitmap(this, new int[]{512, 512}, effectThumb.replace("thumb_", "").replace("jpg", "png")));
                filterGroup.addFilter(lutFilter);
            }
            // requestRender is needed in both branches so the view redraws with the new filter.
            if (anyApplied) {
                gpuView.setFilter(filterGroup);
                gpuView.requestRender();
            } else {
                gpuView.setFilter(new NoFilter());
                gpuView.requestRender();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the name of the value that adjustMode selects in the toolbar title. Mode 0 leaves the
     * title unchanged.
     */
    private void updateTitle() {
        try {
            if (adjustMode == 1) {
                titleView.setText(getResources().getString(R.string.editexposure));
            } else if (adjustMode == 2) {
                titleView.setText(getResources().getString(R.string.editcontrast));
            } else if (adjustMode == 3) {
                titleView.setText(getResources().getString(R.string.editsharpen));
            } else if (adjustMode == 4) {
                titleView.setText(getResources().getString(R.string.edithightlightsave));
            } else if (adjustMode == 5) {
                titleView.setText(getResources().getString(R.string.editshadowsave));
            } else if (adjustMode == 6) {
                titleView.setText(getResources().getString(R.string.edittemperature));
            } else if (adjustMode == 7) {
                titleView.setText(getResources().getString(R.string.editvignette));
            }
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    /**
     * Adds a new text sticker that shows the rendered text bitmap. It stores the text, color,
     * font, alignment and shadow state on the view, so a later double tap can reopen the editor
     * with them. The "text" tag sets it apart from image stickers, which are tagged with their
     * thumb path.
     */
    private void addTextOverlay(Bitmap pasteBitmap) {
        EditableStickerView eView = new EditableStickerView(this);
        RelativeLayout.LayoutParams eParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        eParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        eParams.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        photoLayout.addView(eView, eParams);
        eView.setImage(pasteBitmap, true);
        eView.setTag("text");
        eView.setColor(textColor);
        eView.setFont(fontPath);
        eView.setText(overlayText);
        eView.setAlign((Integer) alignButton.getTag());
        eView.setCircle((Integer) circleButton.getTag());
    }

    /**
     * Adds a MediaStore row with the file path and JPEG type so that gallery apps can list the
     * saved file. The returned URI is not used.
     */
    private void saveToGallery(String filePath) {
        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATA, filePath);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * An empty argument leaves that attribute unchanged, which lets the color picker pass only a
     * color and the font picker only a font. Text is written to both the preview and the input
     * field so the two stay in step.
     */
    private void applyTextStyle(String textColorVal, String fontPathVal, String inputText) {
        if (!inputText.equals("")) {
            autofitText.setText(inputText);
            textInput.setText(inputText);
            overlayText = inputText;
        }
        if (!textColorVal.equals("")) {
            autofitText.setTextColor(Color.parseColor(textColorVal));
            textColor = textColorVal;
        }
        if (!fontPathVal.equals("")) {
            autofitText.setTypeface(Typeface.createFromAsset(getAssets(), fontPathVal));
            fontPath = fontPathVal;
        }
    }

    /**
     * Adds an image sticker from the full-size asset, whose path is the thumb path with "thumb_"
     * removed, loaded within 512 by 512. The longer side is scaled to half the screen width: on a
     * 1080 screen, 400x200 becomes 540x270 and 200x400 becomes 270x540.
     */
    private void addStickerView(String stickerThumb) {
        EditableStickerView sView = new EditableStickerView(this);
        RelativeLayout.LayoutParams sParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        sParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        sParams.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        photoLayout.addView(sView, sParams);
        Bitmap stkBitmap = BitmapLoader.loadAssetBitmap(this, new int[]{512, 512}, stickerThumb.replace("thumb_", ""));
        if (stkBitmap.getWidth() >= stkBitmap.getHeight()) {
            stkBitmap = BitmapScaler.scaleBitmap(stkBitmap, (screenWidth / 2), ((screenWidth / 2) * stkBitmap.getHeight()) / stkBitmap.getWidth());
        } else {
            stkBitmap = BitmapScaler.scaleBitmap(stkBitmap, ((screenWidth / 2) * stkBitmap.getWidth()) / stkBitmap.getHeight(), (screenWidth / 2));
        }
        sView.setImage(stkBitmap, true);
        sView.setTag(stickerThumb);
    }

    /**
     * Turns the main tool buttons and the photo layout off while a tool mode is open, and back on
     * when it closes.
     */
    private void setControlsClickable(boolean enabled) {
        animalButton.setClickable(enabled);
        effectButton.setClickable(enabled);
        stickerButton.setClickable(enabled);
        textButton.setClickable(enabled);
        captionButton.setClickable(enabled);
        blurButton.setClickable(enabled);
        adjustButton.setClickable(enabled);
        photoLayout.setClickable(enabled);
    }

    /**
     * Moves the slider to atValue and updates the label above the thumb. Exposure and temperature
     * show the value relative to the middle (position 8 shows 2), while the other values show the
     * raw position.
     */
    private void updateSliderValue(int atValue) {
        try {
            slider.setProgress(atValue);
            if (adjustMode == 1) {
                sliderValueView.setText(String.valueOf(atValue - 6));
            } else if (adjustMode == 2) {
                sliderValueView.setText(String.valueOf(atValue));
            } else if (adjustMode == 3) {
                sliderValueView.setText(String.valueOf(atValue));
            } else if (adjustMode == 4) {
                sliderValueView.setText(String.valueOf(atValue));
            } else if (adjustMode == 5) {
                sliderValueView.setText(String.valueOf(atValue));
            } else if (adjustMode == 6) {
                sliderValueView.setText(String.valueOf(atValue - 6));
            } else if (adjustMode == 7) {
                sliderValueView.setText(String.valueOf(atValue));
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sliderValueView.getLayoutParams();
            // The label's left margin follows the thumb from the middle. With screen width 1080
            // and a 90-pixel thumb, sliderStep is 75, so position 8 gives 540 - 90 + 150 = 600.
            int marginLeft = sliderOrigin - thumbSize + ((atValue - 6) * sliderStep);
            params.setMargins(marginLeft, DimenUtils.dpToPx(this, 5), 0, 0);
            sliderValueView.setLayoutParams(params);
        } catch (Exception e) {
        }
    }

    /**
     * Chooses the save folder: the pictures directory on external storage when it is mounted, else
     * a folder in app-private storage. If building the pictures path throws, the folder goes
     * directly under the external storage root.
     */
    private String getSaveDirectory() {
        String filePath = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                filePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + Constants.folderName;
            } catch (Exception e) {
                filePath = Environment.getExternalStorageDirectory() + File.separator + Constants.folderName;
            }
        } else {
            filePath = getFilesDir() + File.separator + Constants.folderName;
        }
        return filePath;
    }

    /**
     * Decides which sticker a touch focuses before normal dispatch, and only while no text, blur
     * or adjust panel is shown. On ACTION_DOWN it checks the children from the top-most down,
     * using coordinates relative to photoLayout. On ACTION_UP with no sticker hit, every sticker
     * loses focus. The event is always passed on to super afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (textPanel.getVisibility() == View.GONE) {
            if (blurPanel.getVisibility() == View.GONE) {
                if (changePanel.getVisibility() == View.GONE) {
                    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                        stickerTouched = false;
                        int rX = (int) ev.getX() - Constants.getViewX(photoLayout);
                        int rY = (int) ev.getY() - Constants.getViewY(photoLayout);
                        for (int hit = photoLayout.getChildCount() - 1; hit >= 0; hit--) {
                            try {
                                if (photoLayout.getChildAt(hit) instanceof EditableStickerView) {
                                    final EditableStickerView eView = (EditableStickerView) photoLayout.getChildAt(hit);
                                    // A tap on the body or handle of the sticker that already has
                                    // focus is left to the sticker itself, with no change of
                                    // focus, unless it is the second tap of a double tap.
                                    boolean secondTap = tapPending && (System.currentTimeMillis() - lastTapTime <= 300);
                                    if (!secondTap && ((eView.hitsBody(rX, rY) && eView.isFocusable()) || (eView.hitsHandle(rX, rY) && eView.isFocusable()))) {
                                        stickerTouched = true;
                                        break;
                                    } else if (eView.getContentRect().contains(rX, rY)) {
                                        stickerTouched = true;
                                        if (!eView.isFocusable()) {
                                            clearFocus();
                                            eView.setFocusable(true);
                                            eView.bringToFront();
                                        }
                                        // A second tap within 300 ms opens the text editor
                                        if (tapPending && (System.currentTimeMillis() - lastTapTime <= 300)) {
                                            tapPending = false;
                                            // The editor opens only for stickers that return
                                            // non-empty text. The panel, alignment icon, shadow
                                            // and style are filled in from the sticker, and
                                            // setEdit(true) marks it so the done item updates it
                                            // instead of adding a new one.
                                            if (!eView.getText().equals("")) {
                                                titleView.setText(getResources().getString(R.string.edittext));
                                                mode = 1;
                                                eView.setEdit(true);
                                                cropMenuItem.setIcon(doneIcon);
                                                textPanel.setVisibility(View.VISIBLE);
                                                fontRecycler.setVisibility(View.GONE);
                                                textInput.setVisibility(View.VISIBLE);
                                                alignButton.setTag(eView.getAlign());
                                                textInput.requestFocus();
                                                if (alignButton.getTag().equals(1)) {
                                                    autofitText.setGravity(Gravity.CENTER);
                                                    alignButton.setImageResource(R.drawable.smed_iccentertextalignment);
                                                } else if (alignButton.getTag().equals(2)) {
                                                    autofitText.setGravity(Gravity.LEFT);
                                                    alignButton.setImageResource(R.drawable.smed_icalignleft);
                                                } else if (alignButton.getTag().equals(3)) {
                                                    autofitText.setGravity(Gravity.RIGHT);
                                                    alignButton.setImageResource(R.drawable.smed_icalignright);
                                                }
                                                circleButton.setTag(eView.getCircle());
                                                if (circleButton.getTag().equals(0)) {
                                                    circleButton.setImageResource(R.drawable.smed_iccircle);
                                                    autofitText.setShadowLayer(0f, 0, 0, Color.WHITE);
                                                } else if (circleButton.getTag().equals(1)) {
                                                    circleButton.setImageResource(R.drawable.smed_iccirclepressed);
                                                    autofitText.setShadowLayer(1.6f, 4, 4, Color.WHITE);
                                                }
                                                applyTextStyle(eView.getColor(), eView.getFont(), eView.getText());
                                                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                inputManager.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
                                            }
                                        } else {
                                            tapPending = true;
                                            lastTapTime = System.currentTimeMillis();
                                        }
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    if (ev.getAction() == MotionEvent.ACTION_UP) {
                        if (!stickerTouched) {
                            clearFocus();
                        }
                    }
                }
            }
        }
        // Exceptions thrown during normal dispatch are swallowed and the touch is reported as not
        // handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Set on ACTION_DOWN when the touch lands on a sticker, and read on ACTION_UP to decide
     * whether focus is cleared.
     */
    private boolean stickerTouched = false;

    /**
     * Setup order matters: readIntentExtras builds the toolbar and titleView before any click
     * handler can use them. The photo must load before the mask is scaled and the layout listener
     * runs. The final global layout pass sizes the photo area once the root layout has been
     * measured.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smed_activity_edit);
        View bannerView = getWindow().getDecorView().getRootView();
        AdManager.initBannerAd(getApplicationContext(), bannerView);
        final Intent intent = getIntent();
        readIntentExtras(intent);

        cropping = false;

        screenWidth = DimenUtils.getScreenWidth(this);

        // The photo is decoded from the intent data path, within 1440 by 1440.
        photoBitmap = BitmapLoader.loadFileBitmap(this, new int[]{1440, 1440}, new File(intent.getData().getPath()).getAbsolutePath());

        // When loading fails, the toast is shown, the editor closes and the rest of onCreate's setup
        // is skipped.
        if (photoBitmap == null) {
            finish();
            try {
                Toast.makeText(Smed_EditActivitySmed.this, "Couldn't handle this image, It has large size!", Toast.LENGTH_SHORT).show();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // Photos wider than the screen are scaled to screen width with the same aspect ratio:
        // 1440x1080 on a 1080 screen becomes 1080x810.
        if (photoBitmap.getWidth() > screenWidth) {
            photoBitmap = BitmapScaler.scaleBitmap(photoBitmap, screenWidth, (screenWidth * photoBitmap.getHeight()) / photoBitmap.getWidth());
        }

        doneIcon = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_done);
        // mutate gives each icon its own state, so the color filter does not tint other users of
        // the same drawable.
        doneIcon.mutate();
        doneIcon.setColorFilter(this.toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);

        saveIcon = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_save);
        saveIcon.mutate();
        saveIcon.setColorFilter(this.toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);

        rootLayout = (RelativeLayout) findViewById(R.id.rlback);
        photoLayout = (RelativeLayout) findViewById(R.id.rlphoto);
        gpuView = (GPUImageView) findViewById(R.id.gpuview);
        gpuView.setImage(photoBitmap);
        photoView = (ImageView) findViewById(R.id.ivphoto);

        // The mask is decoded within 300 by 300 and then forced to a square two fifths of the
        // screen wide, which is the size startBlurAt centers on a touch.
        maskBitmap = BitmapLoader.loadResourceBitmap(this, new int[]{300, 300}, R.drawable.smed_mask);
        maskBitmap = BitmapScaler.scaleBitmap(maskBitmap, ((screenWidth * 2) / 5), ((screenWidth * 2) / 5));
        maskReady = true;

        thumbRecycler = (RecyclerView) findViewById(R.id.rvselect);
        frameView = (ImageView) findViewById(R.id.ivframe);
        thumbRecycler.setLayoutManager(new LinearLayoutManager(Smed_EditActivitySmed.this, LinearLayoutManager.HORIZONTAL, false));

        animalButton = (ImageView) findViewById(R.id.icanimal);
        animalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleView.setText(getResources().getString(R.string.animals));
                loadSnaps();
            }
        });
        adjustButton = (ImageView) findViewById(R.id.icadjust);
        adjustButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering adjust mode starts on exposure and hides the main controls and thumb
                // strip in favor of the slider panel.
                mode = 3;
                adjustMode = 1;
                updateSliderValue(exposure);
                updateTitle();
                controlPanel.setVisibility(View.GONE);
                thumbRecycler.setVisibility(View.GONE);
                changePanel.setVisibility(View.VISIBLE);
                sliderLayout.setVisibility(View.VISIBLE);
                cropMenuItem.setIcon(doneIcon);
                setControlsClickable(false);
            }
        });
        effectButton = (ImageView) findViewById(R.id.iceffect);
        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Effect selection does not use the slider, so adjustMode is cleared before the
                // effect list is loaded.
                adjustMode = 0;
                titleView.setText(getResources().getString(R.string.effects));
                loadEffects();
            }
        });
        stickerButton = (ImageView) findViewById(R.id.icsticker);
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleView.setText(getResources().getString(R.string.stickers));
                loadStickers();
            }
        });
        captionButton = (ImageView) findViewById(R.id.icabc);
        captionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleView.setText(getResources().getString(R.string.captions));
                loadTexts();
            }
        });
        textButton = (ImageView) findViewById(R.id.ictext);
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a fresh text editor with defaults: empty text, centered alignment (tag 1),
                // no shadow (tag 0), white color and the Bebas font. The keyboard is shown for the
                // input field.
                mode = 1;
                titleView.setText(getResources().getString(R.string.addtext));
                textPanel.setVisibility(View.VISIBLE);
                fontRecycler.setVisibility(View.GONE);
                textInput.setVisibility(View.VISIBLE);
                textInput.requestFocus();
                autofitText.setText("");
                textInput.setText("");
                alignButton.setTag(1);
                alignButton.setImageResource(R.drawable.smed_iccentertextalignment);
                circleButton.setTag(0);
                circleButton.setImageResource(R.drawable.smed_iccircle);
                autofitText.setShadowLayer(0f, 0, 0, Color.WHITE);
                setControlsClickable(false);
                applyTextStyle("#ffffff", "fonts/BEBAS.ttf", "");
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
                cropMenuItem.setIcon(doneIcon);
            }
        });
        blurButton = (ImageView) findViewById(R.id.icblur);
        blurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Places blurImage exactly over photoLayout, using the same size and screen
                // offset, so touch coordinates on it line up with the photo. The unblurred photo
                // is shown until the first touch.
                mode = 2;
                titleView.setText(getResources().getString(R.string.blurphoto));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(photoLayout.getWidth(), photoLayout.getHeight());
                params.setMargins(Constants.getViewX(photoLayout), Constants.getViewY(photoLayout), 0, 0);
                blurImage.setLayoutParams(params);
                blurPanel.setVisibility(View.VISIBLE);
                blurImage.setVisibility(View.VISIBLE);
                blurImage.setImageBitmap(photoBitmap);
                setControlsClickable(false);
                cropMenuItem.setIcon(doneIcon);
            }
        });
        textPanel = (RelativeLayout) findViewById(R.id.rltext);
        fontRecycler = (RecyclerView) findViewById(R.id.rvtext);
        autofitText = (AutofitTextView) findViewById(R.id.afltext);
        textInput = (EditText) findViewById(R.id.edtext);
        ImageView editButton = (ImageView) findViewById(R.id.ivchangetext);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontRecycler.setVisibility(View.GONE);
                textInput.setVisibility(View.VISIBLE);
                textInput.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        textInput.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));
        // Every edit in the input field is mirrored into the autofit preview. The preview is what
        // gets rendered to a bitmap when the text is confirmed.
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                autofitText.setText(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        ImageView changeFont = (ImageView) findViewById(R.id.ivchangefont);
        changeFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The font list swaps in for the input field and the keyboard is hidden.
                AdManager.initInterstitialAd(getApplicationContext());
                fontRecycler.setVisibility(View.VISIBLE);
                textInput.setVisibility(View.GONE);
                hideKeyboard();
                fontRecycler.setLayoutManager(new LinearLayoutManager(Smed_EditActivitySmed.this, LinearLayoutManager.HORIZONTAL, false));
                loadFonts();
            }
        });
        ImageView changeColor = (ImageView) findViewById(R.id.ivchangecolor);
        changeColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontRecycler.setVisibility(View.VISIBLE);
                textInput.setVisibility(View.GONE);
                hideKeyboard();
                fontRecycler.setLayoutManager(new LinearLayoutManager(Smed_EditActivitySmed.this, LinearLayoutManager.HORIZONTAL, false));
                ColorAdapter colorAdapter = new ColorAdapter(colors, Smed_EditActivitySmed.this);
                fontRecycler.setAdapter(colorAdapter);
                colorAdapter.setOnColorClickListener(new ColorAdapter.OnColorClickListener() {
                    @Override
                    public void onColorClick(View view, String color) {
                        // Uses the same shared counter as the other picker clicks: when adCount
                        // equals adCountLimit it is reset to 1 and an interstitial ad is set up,
                        // otherwise it is incremented.
                        if (AdIds.adCountLimit == AdIds.adCount) {
                            AdIds.adCount = 1;
                            AdManager.initInterstitialAd(getApplicationContext());
                        } else {
                            AdIds.adCount++;
                        }
                        applyTextStyle(color, "", "");
                    }
                });
            }
        });
        alignButton = (ImageView) findViewById(R.id.ivalign);
        alignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleAlign();
            }
        });
        circleButton = (ImageView) findViewById(R.id.ivcircle);
        circleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCircle();
            }
        });
        blurPanel = (RelativeLayout) findViewById(R.id.rlblur);
        blurImage = (ImageView) findViewById(R.id.ivblur);
        // Every touch event on the blur image, including moves, updates the touch point and tries
        // to start a blur. startBlurAt drops the touches that arrive while a blur is running.
        blurImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                touchX = (int) motionEvent.getX();
                touchY = (int) motionEvent.getY();
                startBlurAt();
                return true;
            }
        });
        exposureButton = (ImageView) findViewById(R.id.ivchangeexposure);
        contrastButton = (ImageView) findViewById(R.id.ivchangecontrast);
        sharpenButton = (ImageView) findViewById(R.id.ivchangesharpen);
        temperatureButton = (ImageView) findViewById(R.id.ivchangetemperature);
        highlightButton = (ImageView) findViewById(R.id.ivchangehighlight);
        shadowButton = (ImageView) findViewById(R.id.ivchangeshadow);
        vignetteButton = (ImageView) findViewById(R.id.ivchangevignette);
        controlPanel = (LinearLayout) findViewById(R.id.llcontrol);
        changePanel = (LinearLayout) findViewById(R.id.llchange);
        sliderLayout = (RelativeLayout) findViewById(R.id.rlslider);
        slider = (SeekBar) findViewById(R.id.sbslider);
        sliderValueView = (TextView) findViewById(R.id.tvslider);
        setupSlider();
        // Each adjust button sets adjustMode, moves the slider to that value's stored position and
        // renames the title. The value itself changes only when a drag ends.
        exposureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjustMode = 1;
                updateSliderValue(exposure);
                updateTitle();
            }
        });
        contrastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjustMode = 2;
                updateSliderValue(contrast);
                updateTitle();
            }
        });
        sharpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjustMode = 3;
                updateSliderValue(sharpen);
                updateTitle();
            }
        });
        highlightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjustMode = 4;
                updateSliderValue(highlight);
                updateTitle();
            }
        });
        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjustMode = 5;
                updateSliderValue(shadow);
                updateTitle();
            }
        });
        temperatureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjustMode = 6;
                updateSliderValue(temperature);
                updateTitle();
            }
        });
        vignetteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjustMode = 7;
                updateSliderValue(vignette);
                updateTitle();
            }
        });

        // The snap list is shown first when the editor opens.
        loadSnaps();
        // Runs once, after the first layout pass, and removes itself so later layouts do not
        // resize the views again.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(rootLayout.getMeasuredWidth(), rootLayout.getMeasuredHeight());
                    int marginTop = DimenUtils.dpToPx(Smed_EditActivitySmed.this, 10);
                    // Portrait photos get a 10 dp gap under the toolbar, and the available height
                    // shrinks by that gap.
                    if (photoBitmap.getHeight() > photoBitmap.getWidth()) {
                        parentParams = new RelativeLayout.LayoutParams(rootLayout.getMeasuredWidth(), rootLayout.getMeasuredHeight() - marginTop);
                        parentParams.setMargins(0, marginTop, 0, 0);
                    }
                    parentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    parentParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
                    rootLayout.setLayoutParams(parentParams);
                    // Fit the photo area inside the available space keeping the bitmap's aspect ratio
                    if (photoBitmap.getWidth() >= photoBitmap.getHeight()) {
                        // For wide or square photos, the height at full screen width is checked
                        // against the available height: a 1080x810 photo with 1500 pixels
                        // available gets 1080x810, centered vertically. If it is taller than the
                        // space, the height is capped and the width scaled to match.
                        if (((screenWidth * photoBitmap.getHeight()) / photoBitmap.getWidth()) > parentParams.height) {
                            RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams((parentParams.height * photoBitmap.getWidth()) / photoBitmap.getHeight(), parentParams.height);
                            childParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            photoLayout.setLayoutParams(childParams);
                        } else {
                            RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(screenWidth, (screenWidth * photoBitmap.getHeight()) / photoBitmap.getWidth());
                            childParams.addRule(RelativeLayout.CENTER_VERTICAL);
                            photoLayout.setLayoutParams(childParams);
                        }
                    } else {
                        // For tall photos, the width at the full available height is checked
                        // against the screen: an 810x1080 photo with 1400 pixels available gives
                        // 1050x1400, centered horizontally. If that is wider than the screen, the
                        // width is fixed to the screen instead.
                        if (((parentParams.height * photoBitmap.getWidth()) / photoBitmap.getHeight()) > screenWidth) {
                            RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(screenWidth, ((screenWidth * photoBitmap.getHeight()) / photoBitmap.getWidth()));
                            childParams.addRule(RelativeLayout.CENTER_VERTICAL);
                            photoLayout.setLayoutParams(childParams);
                        } else {
                            RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams((parentParams.height * photoBitmap.getWidth()) / photoBitmap.getHeight(), parentParams.height);
                            childParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            photoLayout.setLayoutParams(childParams);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the blurred image for one touch position. maskReady stays false from onPreExecute to
     * onPostExecute, so startBlurAt cannot start a second task meanwhile.
     */
    class BlurTask extends AsyncTask<Void, Void, Bitmap> {
        private int blurX, blurY;

        public BlurTask(int x, int y) {
            blurX = x;
            blurY = y;
        }

        @Override
        protected void onPreExecute() {
            maskReady = false;
        }

        @Override
        protected Bitmap doInBackground(Void... args) {
            try {
                // The bitmap from overlayMaskAt, for the offset, is drawn at that same offset on
                // top of BlurUtils.blur's result for the photo with radius 8. The offset bitmap is
                // then recycled.
                Bitmap bitmap = BitmapScaler.overlayMaskAt(photoBitmap, maskBitmap, blurX, blurY);
                blurredBitmap = BlurUtils.blur(photoBitmap, 8);
                Canvas canvas = new Canvas(blurredBitmap);
                canvas.drawBitmap(bitmap, blurX, blurY, new Paint());
                bitmap.recycle();
                return blurredBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On an exception the result is null, and onPostExecute then gives blurImage a null
            // bitmap.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // blurImage previews the result, and the done item later copies blurredBitmap into
            // gpuView.
            blurImage.setImageBitmap(result);
            maskReady = true;
        }
    }

    /**
     * cropping is set to true when saving starts, and to false on Back or close in mode 0.
     */
    private boolean maskReady = true, cropping = false;

    /**
     * Hides the soft keyboard of whichever view has focus. If no view has focus, nothing happens.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Uses a 30 dp thumb and draws 13 tick marks evenly across the width. With screen width 1080
     * and a 90-pixel thumb, ticks are 30 pixels wide, 75 apart, and start at a left margin of 75,
     * which puts the middle one at 525 and the last at 975. sliderOrigin is the screen center,
     * used by updateSliderValue.
     */
    private void setupSlider() {
        try {
            Bitmap sliderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.smed_slidersmall);
            thumbSize = DimenUtils.dpToPx(this, 30);
            slider.setThumb(new BitmapDrawable(getResources(), BitmapScaler.scaleBitmap(sliderBitmap, thumbSize, thumbSize)));
            int sliderSize = thumbSize / 3;
            int marginTop = thumbSize + sliderSize;
            sliderOrigin = screenWidth / 2;
            sliderStep = (screenWidth - (2 * thumbSize)) / 12;
            int marginLeft = thumbSize - (sliderSize / 2);
            // Draw the 13 tick marks under the slider
            for (int i = 0; i <= 12; i++) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sliderSize, sliderSize);
                params.setMargins(marginLeft, marginTop, 0, 0);
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(params);
                imageView.setImageBitmap(sliderBitmap);
                sliderLayout.addView(imageView);
                marginLeft += sliderStep;
            }
            // Brought to the front so the thumb draws over the tick images added after it.
            slider.bringToFront();
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only the label follows the drag. Programmatic setProgress calls are ignored
                    // here, since updateSliderValue already updates the label.
                    if (fromUser) {
                        updateSliderValue(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (adjustMode == 1) {
                        exposure = seekBar.getProgress();
                    } else if (adjustMode == 2) {
                        contrast = seekBar.getProgress();
                    } else if (adjustMode == 3) {
                        sharpen = seekBar.getProgress();
                    } else if (adjustMode == 4) {
                        highlight = seekBar.getProgress();
                    } else if (adjustMode == 5) {
                        shadow = seekBar.getProgress();
                    } else if (adjustMode == 6) {
                        temperature = seekBar.getProgress();
                    } else if (adjustMode == 7) {
                        vignette = seekBar.getProgress();
                    }
                    updateSliderValue(seekBar.getProgress());
                    applyFilters();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Lists the snaps asset folder, keeps only names containing "thumb_" and prefixes them with
     * the folder, for example snaps/thumb_x.png. A new ThumbAdapter is then put on the strip with
     * the shared click handler.
     */
    private void loadSnaps() {
        try {
            thumbPaths = getAssets().list("snaps");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (thumbPaths != null) {
            List<String> correctPaths = new ArrayList<>();
            for (String filePath : thumbPaths) {
                if (filePath.contains("thumb_")) {
                    correctPaths.add("snaps/" + filePath);
                }
            }
            thumbPaths = correctPaths.toArray(new String[correctPaths.size()]);
            thumbAdapter = new ThumbAdapter(thumbPaths, this);
            thumbRecycler.setAdapter(thumbAdapter);
            setupThumbClicks();
        }
    }

    /**
     * Same as loadSnaps for the texts asset folder. The click handler adds these as text image
     * stickers when the path contains "text_".
     */
    private void loadTexts() {
        try {
            thumbPaths = getAssets().list("texts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (thumbPaths != null) {
            List<String> correctPaths = new ArrayList<>();
            for (String filePath : thumbPaths) {
                if (filePath.contains("thumb_")) {
                    correctPaths.add("texts/" + filePath);
                }
            }
            thumbPaths = correctPaths.toArray(new String[correctPaths.size()]);
            thumbAdapter = new ThumbAdapter(thumbPaths, this);
            thumbRecycler.setAdapter(thumbAdapter);
            setupThumbClicks();
        }
    }

    /**
     * Same as loadSnaps for the stickers asset folder. The click handler routes paths containing
     * "sticker_" to addStickerView.
     */
    private void loadStickers() {
        try {
            thumbPaths = getAssets().list("stickers");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (thumbPaths != null) {
            List<String> correctPaths = new ArrayList<>();
            for (String filePath : thumbPaths) {
                if (filePath.contains("thumb_")) {
                    correctPaths.add("stickers/" + filePath);
                }
            }
            thumbPaths = correctPaths.toArray(new String[correctPaths.size()]);
            thumbAdapter = new ThumbAdapter(thumbPaths, this);
            thumbRecycler.setAdapter(thumbAdapter);
            setupThumbClicks();
        }
    }

    /**
     * Lists the effect thumbs, then waits for the next layout pass, because EffectAdapter is built
     * with the recycler's measured height. The listener removes itself after its first call.
     */
    private void loadEffects() {
        try {
            thumbPaths = getAssets().list("effects");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (thumbPaths != null) {
            List<String> correctPaths = new ArrayList<>();
            for (String filePath : thumbPaths) {
                if (filePath.contains("thumb_")) {
                    correctPaths.add("effects/" + filePath);
                }
            }
            thumbPaths = correctPaths.toArray(new String[correctPaths.size()]);
            // The effect adapter needs the recycler's measured height
            thumbRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        thumbRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        thumbRecycler.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    effectAdapter = new EffectAdapter(thumbPaths, Smed_EditActivitySmed.this, thumbRecycler.getHeight());
                    thumbRecycler.setAdapter(effectAdapter);
                    setupEffectClicks();
                }
            });
        }
    }

    /**
     * Lists every entry in the fonts asset folder and prefixes it with "fonts/", without the
     * "thumb_" filter the other loaders use. A tapped font is applied to the preview text through
     * applyTextStyle.
     */
    private void loadFonts() {
        try {
            fontPaths = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fontPaths != null) {
            for (int fpi = 0; fpi < fontPaths.length; fpi++) {
                fontPaths[fpi] = "fonts/" + fontPaths[fpi];
            }
            FontAdapter fontAdapter = new FontAdapter(fontPaths, this);
            fontRecycler.setAdapter(fontAdapter);
            fontAdapter.setOnFontClickListener(new FontAdapter.OnFontClickListener() {
                @Override
                public void onFontClick(View view, String text) {
                    if (AdIds.adCountLimit == AdIds.adCount) {
                        AdIds.adCount = 1;
                        AdManager.initInterstitialAd(getApplicationContext());
                    } else {
                        AdIds.adCount++;
                    }
                    applyTextStyle("", text, "");
                }
            });
        }
    }

    /**
     * Connects the current ThumbAdapter to the overlay creators. The asset name decides the kind
     * of overlay: "snap_", "sticker_" or "text_" in the path. Taps are ignored while any tool
     * panel is showing, and paths with none of the three markers add nothing.
     */
    private void setupThumbClicks() {
        thumbAdapter.setOnThumbClickListener(new ThumbAdapter.OnThumbClickListener() {
            @Override
            public void onThumbClick(View view, String thumbPath) {
                // Every adCountLimit-th selection triggers an interstitial ad
                if (AdIds.adCountLimit == AdIds.adCount) {
                    AdIds.adCount = 1;
                    AdManager.initInterstitialAd(getApplicationContext());
                } else {
                    AdIds.adCount++;
                }
                if (textPanel.getVisibility() == View.GONE
                        && blurPanel.getVisibility() == View.GONE
                        && changePanel.getVisibility() == View.GONE) {
                    if (thumbPath.contains("snap_")) {
                        addSnapView(thumbPath);
                    } else if (thumbPath.contains("sticker_")) {
                        addStickerView(thumbPath);
                    } else if (thumbPath.contains("text_")) {
                        addTextItem(thumbPath);
                    }
                }
            }
        });
    }

    /**
     * Adds a caption image from the texts assets as an image sticker. It differs from
     * addStickerView only in decoding within 720 by 720 before scaling the longer side to half the
     * screen width.
     */
    private void addTextItem(String stickerThumb) {
        EditableStickerView sView = new EditableStickerView(this);
        RelativeLayout.LayoutParams sParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        sParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        sParams.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        photoLayout.addView(sView, sParams);
        Bitmap stkBitmap = BitmapLoader.loadAssetBitmap(this, new int[]{720, 720}, stickerThumb.replace("thumb_", ""));
        if (stkBitmap.getWidth() >= stkBitmap.getHeight()) {
            stkBitmap = BitmapScaler.scaleBitmap(stkBitmap, (screenWidth / 2), ((screenWidth / 2) * stkBitmap.getHeight()) / stkBitmap.getWidth());
        } else {
            stkBitmap = BitmapScaler.scaleBitmap(stkBitmap, ((screenWidth / 2) * stkBitmap.getWidth()) / stkBitmap.getHeight(), (screenWidth / 2));
        }
        sView.setImage(stkBitmap, true);
        sView.setTag(stickerThumb);
    }

    /**
     * An effect tap records the thumb path and rebuilds the filter chain, which then adds a lookup
     * filter for it. Taps on paths without "thumb_effect_" are ignored, as are taps made while a
     * panel is open.
     */
    private void setupEffectClicks() {
        effectAdapter.setOnEffectClickListener(new EffectAdapter.OnEffectClickListener() {
            @Override
            public void onEffectClick(View view, String thumbPath) {
                if (AdIds.adCountLimit == AdIds.adCount) {
                    AdIds.adCount = 1;
                    AdManager.initInterstitialAd(getApplicationContext());
                } else {
                    AdIds.adCount++;
                }
                if (textPanel.getVisibility() == View.GONE
                        && blurPanel.getVisibility() == View.GONE
                        && changePanel.getVisibility() == View.GONE
                        && thumbPath.contains("thumb_effect_")) {
                    effectThumb = thumbPath;
                    applyFilters();
                }
            }
        });
    }

    /**
     * Adds a snap overlay. The loading, 512 by 512 bound, scaling and tagging are the same as in
     * addStickerView.
     */
    private void addSnapView(String stickerThumb) {
        EditableStickerView sView = new EditableStickerView(this);
        RelativeLayout.LayoutParams sParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        sParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        sParams.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        photoLayout.addView(sView, sParams);
        Bitmap stkBitmap = BitmapLoader.loadAssetBitmap(this, new int[]{512, 512}, stickerThumb.replace("thumb_", ""));
        if (stkBitmap.getWidth() >= stkBitmap.getHeight()) {
            stkBitmap = BitmapScaler.scaleBitmap(stkBitmap, (screenWidth / 2), ((screenWidth / 2) * stkBitmap.getHeight()) / stkBitmap.getWidth());
        } else {
            stkBitmap = BitmapScaler.scaleBitmap(stkBitmap, ((screenWidth / 2) * stkBitmap.getWidth()) / stkBitmap.getHeight(), (screenWidth / 2));
        }
        sView.setImage(stkBitmap, true);
        sView.setTag(stickerThumb);
    }

    /**
     * Cycles the alignment tag 1 (center), 2 (left), 3 (right), then back to 1. The preview
     * gravity and icon are changed to match, and the tag is what gets stored on the text sticker.
     */
    private void toggleAlign() {
        if (alignButton.getTag().equals(1)) {
            autofitText.setGravity(Gravity.LEFT);
            alignButton.setImageResource(R.drawable.smed_icalignleft);
            alignButton.setTag(2);
        } else if (alignButton.getTag().equals(2)) {
            autofitText.setGravity(Gravity.RIGHT);
            alignButton.setImageResource(R.drawable.smed_icalignright);
            alignButton.setTag(3);
        } else if (alignButton.getTag().equals(3)) {
            autofitText.setGravity(Gravity.CENTER);
            alignButton.setImageResource(R.drawable.smed_iccentertextalignment);
            alignButton.setTag(1);
        }
    }

    /**
     * Switches the shadow tag between 0 and 1. Tag 1 gives the preview a white shadow of radius
     * 1.6 offset by 4 pixels, and the tag is stored on the text sticker.
     */
    private void toggleCircle() {
        if (circleButton.getTag().equals(0)) {
            circleButton.setImageResource(R.drawable.smed_iccirclepressed);
            circleButton.setTag(1);
            autofitText.setShadowLayer(1.6f, 4, 4, Color.WHITE);
        } else if (circleButton.getTag().equals(1)) {
            circleButton.setTag(0);
            circleButton.setImageResource(R.drawable.smed_iccircle);
            autofitText.setShadowLayer(0f, 0, 0, Color.WHITE);
        }
    }

    @SuppressLint("PrivateResource")
    private void readIntentExtras(Intent intent) {
        toolbarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        // Toolbar colors and title come from optional intent extras, with resource colors and the
        // edit-photo string as fallbacks when they are missing or the title is empty.
        toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor",
                ContextCompat.getColor(this, R.color.smed_toolbar));
        toolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor",
                ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        toolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        toolbarTitle = !TextUtils.isEmpty(toolbarTitle) ? toolbarTitle : getResources().getString(R.string.editphoto);
        setupToolbar();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setTitleTextColor(toolbarWidgetColor);
        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleView.setTextColor(toolbarWidgetColor);
        titleView.setText(toolbarTitle);
        titleView.setTypeface(Typeface.createFromAsset(getAssets(), Constants.titleFont));
        // The close icon is mutated before tinting, so the tint is not shared with other uses of
        // the drawable.
        Drawable toolbarCrossDrawable = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        toolbarCrossDrawable.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(toolbarCrossDrawable);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Clearing saving here lets onPrepareOptionsMenu show the save item instead of the loader.
        saving = false;
    }

    @Override
    @SuppressLint("PrivateResource")
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ucrop_menu_activity, menu);
        MenuItem menuItemLoader = menu.findItem(R.id.menu_loader);
        Drawable menuItemLoaderIcon = menuItemLoader.getIcon();
        if (menuItemLoaderIcon != null) {
            try {
                menuItemLoaderIcon.mutate();
                menuItemLoaderIcon.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
                menuItemLoader.setIcon(menuItemLoaderIcon);
            } catch (IllegalStateException e) {
            }
            ((Animatable) menuItemLoader.getIcon()).start();
        }

        cropMenuItem = menu.findItem(R.id.menu_crop);
        cropMenuItem.setIcon(saveIcon);

        return true;
    }

    /**
     * Back in a tool mode closes only that tool and returns without calling super, so the key does
     * not reach the default back handling that would leave the activity. Text mode drops editing
     * without applying the text, blur mode discards the blur, and adjust mode restores the last
     * confirmed values and reapplies them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!(mode == 0)) {
                if (mode == 1) {
                    disableEditing();
                    mode = 0;
                    textPanel.setVisibility(View.GONE);
                    titleView.setText(getResources().getString(R.string.editphoto));
                    setControlsClickable(true);
                    cropMenuItem.setIcon(saveIcon);
                    return false;
                } else if (mode == 2) {
                    mode = 0;
                    blurPanel.setVisibility(View.GONE);
                    blurImage.setVisibility(View.GONE);
                    titleView.setText(getResources().getString(R.string.editphoto));
                    setControlsClickable(true);
                    cropMenuItem.setIcon(saveIcon);
                    return false;
                } else if (mode == 3) {
                    exposure = savedExposure;
                    contrast = savedContrast;
                    highlight = savedHighlight;
                    shadow = savedShadow;
                    sharpen = savedSharpen;
                    temperature = savedTemperature;
                    vignette = savedVignette;
                    applyFilters();
                    mode = 0;
                    adjustMode = 0;
                    controlPanel.setVisibility(View.VISIBLE);
                    thumbRecycler.setVisibility(View.VISIBLE);
                    changePanel.setVisibility(View.GONE);
                    sliderLayout.setVisibility(View.GONE);
                    titleView.setText(getResources().getString(R.string.editphoto));
                    setControlsClickable(true);
                    cropMenuItem.setIcon(saveIcon);
                    return false;
                }
            } else {
                cropping = false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the edit flag on every sticker, so a later confirmation adds a new text sticker
     * instead of overwriting one.
     */
    private void disableEditing() {
        for (int i = 0; i < photoLayout.getChildCount(); i++) {
            try {
                if (photoLayout.getChildAt(i) instanceof EditableStickerView) {
                    final EditableStickerView eView = (EditableStickerView) photoLayout.getChildAt(i);
                    eView.setEdit(false);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Takes focus away from every sticker in the photo layout.
     */
    private void clearFocus() {
        for (int i = 0; i < photoLayout.getChildCount(); i++) {
            try {
                if (photoLayout.getChildAt(i) instanceof EditableStickerView) {
                    final EditableStickerView eView = (EditableStickerView) photoLayout.getChildAt(i);
                    eView.setFocusable(false);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows the loader while saving. doInBackground does no work, so saveImage runs in
     * onPostExecute on the main thread, where the view drawing cache used for the capture can be
     * read.
     */
    class SaveTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            saving = true;
        }

        @Override
        protected String doInBackground(Void... args) {
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            onSaved(result);
        }

        protected void onSaved(String result) {
            savedPath = saveImage();
            saving = false;
            // An empty path means saveImage failed. Otherwise the saved file path is passed as the
            // data of the intent that opens the save screen.
            if (savedPath.equals("")) {
                Toast.makeText(Smed_EditActivitySmed.this, "Couldn't save photo, error", Toast.LENGTH_SHORT).show();
            } else {
                AdManager.initInterstitialAd(getApplicationContext());
                Intent intent = new Intent().setClass(Smed_EditActivitySmed.this, Smed_SaveActivity.class);
                intent.setData(Uri.parse(savedPath));
                startActivity(intent);
            }
        }
    }

    /**
     * Returns the path of the written JPEG, or an empty string on any failure. The GL surface of
     * gpuView is not in the layout's drawing cache, so the filtered bitmap is first put into
     * photoView. Capturing photoLayout then takes the photo together with every sticker on top.
     */
    private String saveImage() {
        String path = "";
        try {
            photoView.setImageBitmap(gpuView.getGPUImage().getBitmapWithFilterApplied());
            photoLayout.setDrawingCacheEnabled(true);
            photoLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            Bitmap finalBitmap = photoLayout.getDrawingCache();
            SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
            // The file name is the current day as yyyyMMdd followed by the millisecond clock and
            // .jpg.
            String imageName = sd.format(new Date()) + String.valueOf(System.currentTimeMillis()) + ".jpg";
            File currentDirectory = new File(getSaveDirectory());
            if (!currentDirectory.exists()) {
                currentDirectory.mkdirs();
            }
            try {
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // The JPEG is compressed into memory at quality 100 first, then written to the
                    // file in one call.
                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    File imageFile = new File(currentDirectory.getAbsolutePath() + File.separator + imageName);
                    imageFile.createNewFile();
                    try (FileOutputStream fo = new FileOutputStream(imageFile)) {
                        fo.write(bytes.toByteArray());
                        fo.flush();
                    }
                    path = currentDirectory.getAbsolutePath() + File.separator + imageName;
                } catch (Exception e) {
                    return "";
                }
                // A failed gallery insert does not fail the save, since the file is already
                // written.
                try {
                    saveToGallery(path);
                } catch (Exception e) {
                }
                // Releases the cache and clears photoView, so the filtered copy does not stay
                // visible under the GL view.
                try {
                    photoLayout.setDrawingCacheEnabled(false);
                    photoView.setImageBitmap(null);
                } catch (Exception e) {
                }
                return path;
            } catch (Throwable t) {
                photoLayout.setDrawingCacheEnabled(false);
                photoView.setImageBitmap(null);
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Starts as true, so only the loader shows until setupToolbar clears it. SaveTask sets it
     * while a save runs.
     */
    private boolean saving = true;

    /**
     * Without the permission, a request is made and the save continues in
     * onRequestPermissionsResult. Otherwise the save starts at once.
     */
    private void checkStoragePermission() {
        // Request code 102 is matched in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_write_storage_rationale), 102);
        } else {
            new SaveTask().execute();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Exactly one of the two items is visible: the loader while saving, the action item
        // otherwise.
        menu.findItem(R.id.menu_crop).setVisible(!saving);
        menu.findItem(R.id.menu_loader).setVisible(saving);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Close in modes 1 to 3 leaves only that mode, as Back does; in mode 0 it navigates up.
        boolean leavesToolMode = mode != 0 && item.getItemId() == android.R.id.home;
        // With no tool open, the action item starts a save. In a tool mode it means done and the
        // close item means cancel, and both close the tool.
        if (mode == 0) {
            if (item.getItemId() == R.id.menu_crop) {
                cropping = true;
                checkStoragePermission();
            } else if (item.getItemId() == android.R.id.home) {
                cropping = false;
            }
        } else if (mode == 1) {
            boolean done = false;
            if (item.getItemId() == R.id.menu_crop) {
                // The preview is rendered through its drawing cache and copied with createBitmap,
                // because turning the cache off right after releases the cached bitmap.
                overlayText = autofitText.getText().toString();
                if (!overlayText.equals("")) {
                    autofitText.setDrawingCacheEnabled(true);
                    autofitText.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    Bitmap pasteBitmap = Bitmap.createBitmap(autofitText.getDrawingCache());
                    autofitText.setDrawingCacheEnabled(false);
                    // Update the sticker being edited, otherwise add a new text sticker
                    for (int i = 0; i < photoLayout.getChildCount(); i++) {
                        try {
                            if (photoLayout.getChildAt(i) instanceof EditableStickerView) {
                                final EditableStickerView eView = (EditableStickerView) photoLayout.getChildAt(i);
                                // Only the sticker marked by a double tap is in edit mode. It gets
                                // the new text, style and image and leaves edit mode, and the scan
                                // stops.
                                if (eView.isEditing()) {
                                    done = true;
                                    eView.setEdit(false);
                                    eView.setText(overlayText);
                                    eView.setColor(textColor);
                                    eView.setFont(fontPath);
                                    eView.setAlign((Integer) alignButton.getTag());
                                    eView.setCircle((Integer) circleButton.getTag());
                                    eView.setImage(pasteBitmap, false);
                                    done = true;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    // With no sticker in edit mode, the text becomes a new sticker. Empty text
                    // adds nothing, and the panel still closes below.
                    if (!done) {
                        addTextOverlay(pasteBitmap);
                    }
                }
            } else if (item.getItemId() == android.R.id.home) {
                disableEditing();
            }
            textPanel.setVisibility(View.GONE);
            mode = 0;
            titleView.setText(getResources().getString(R.string.editphoto));
            setControlsClickable(true);
            hideKeyboard();
        } else if (mode == 2) {
            if (item.getItemId() == R.id.menu_crop) {
                // Done replaces the photo shown in gpuView with the blurred bitmap. photoBitmap
                // itself is kept, so later blurs start from the photo that was first loaded.
                gpuView.setImage(blurredBitmap);
            }
            blurPanel.setVisibility(View.GONE);
            blurImage.setVisibility(View.GONE);
            mode = 0;
            titleView.setText(getResources().getString(R.string.editphoto));
            setControlsClickable(true);
        } else if (mode == 3) {
            // Done copies the live values into the saved set. Any other item restores them and
            // reapplies the filters, which undoes the session's changes.
            if (item.getItemId() == R.id.menu_crop) {
                savedExposure = exposure;
                savedContrast = contrast;
                savedHighlight = highlight;
                savedShadow = shadow;
                savedSharpen = sharpen;
                savedTemperature = temperature;
                savedVignette = vignette;
            } else {
                exposure = savedExposure;
                contrast = savedContrast;
                highlight = savedHighlight;
                shadow = savedShadow;
                sharpen = savedSharpen;
                temperature = savedTemperature;
                vignette = savedVignette;
                applyFilters();
            }
            controlPanel.setVisibility(View.VISIBLE);
            thumbRecycler.setVisibility(View.VISIBLE);
            changePanel.setVisibility(View.GONE);
            sliderLayout.setVisibility(View.GONE);
            mode = 0;
            adjustMode = 0;
            titleView.setText(getResources().getString(R.string.editphoto));
            setControlsClickable(true);
        }
        cropMenuItem.setIcon(saveIcon);
        // Returning true for close inside a tool stops it from also navigating away from the
        // editor.
        return leavesToolMode || super.onOptionsItemSelected(item);
    }

    /**
     * Request 102 comes from checkStoragePermission. On a grant, calling it again finds the
     * permission granted and starts the save. A denial ends the request without saving.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 102: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkStoragePermission();
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
