/*
 * Tests the start screen's buttons and what happens on back. Buttons are clicked through
 * Photos.click, and the intent each one starts is read back from the shadow activity. Back-press
 * dialogs are answered through the most recent AlertDialog, and the answers are checked in the
 * default SharedPreferences under RabbitFacePic and RabbitFace. Once RabbitFace holds yes, back
 * skips the dialogs and opens the exit screen with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.albezo.rabbitfaceprofilters;

import static com.albezo.rabbitfaceprofilters.Photos.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    private static Smed_StartActivity start() {
        return Robolectric.buildActivity(Smed_StartActivity.class).setup().get();
    }

    private static Intent clicked(Activity activity, int id) {
        click(activity, id);
        // getNextStartedActivity removes the intent, so consecutive calls each see their own
        // click; the result is null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void press(int button) {
        // This always targets the newest dialog, so after a positive answer the next press reaches
        // the dialog that replaced it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Photos.idle();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startAndGalleryOpenTheirScreens() {
        Smed_StartActivity start = start();
        assertEquals(Smed_MainActivitySmed.class.getName(),
                clicked(start, R.id.iv_start_smed).getComponent().getClassName());
        assertEquals(Smed_SavedHistoryActivity.class.getName(),
                clicked(start, R.id.iv_mygallery_smed).getComponent().getClassName());
    }

    @Test
    public void privacyMoreAndShareOpenTheirLinks() {
        Smed_StartActivity start = start();
        Intent privacy = clicked(start, R.id.iv_smed_pp);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https", privacy.getData().getScheme());
        Intent more = clicked(start, R.id.iv_smed_more);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // The more-apps link must carry the string resource acc as its id query parameter.
        assertEquals(start.getString(R.string.acc), more.getData().getQueryParameter("id"));
        Intent chooser = clicked(start, R.id.shareBtn);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text must contain the store details link for this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.albezo.rabbitfaceprofilters"));
    }

    @Test
    public void backAsksForLoveThenForARating() {
        Smed_StartActivity start = start();
        start.onBackPressed();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(start.isFinishing());

        // A new activity, but preferences last for the whole test; RabbitFace is still unset, so
        // back asks again.
        start = start();
        start.onBackPressed();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("yes", prefs().getString("RabbitFacePic", null));
        // Declining the rating stores no RabbitFace, starts nothing and keeps the screen open.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertNull(prefs().getString("RabbitFace", null));
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(start.isFinishing());

        // With RabbitFacePic already yes, a single positive press now sets RabbitFace, so this
        // back press goes straight to the rating question.
        start.onBackPressed();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("yes", prefs().getString("RabbitFace", null));
        assertEquals("market://details?id=com.albezo.rabbitfaceprofilters",
                shadowOf(start).getNextStartedActivity().getDataString());
    }

    @Test
    public void onceRatedBackOpensTheExitScreen() {
        // commit writes the value at once, before the activity is created and reads it.
        prefs().edit().putString("RabbitFace", "yes").commit();
        Smed_StartActivity start = start();
        start.onBackPressed();
        Intent exit = shadowOf(start).getNextStartedActivity();
        assertEquals(Smed_ExitActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Two exit screens are built from the same intent, one per button. Both buttons finish the
        // exit screen, and neither finishes the start screen.
        Activity leave = Robolectric.buildActivity(Smed_ExitActivity.class, exit).setup().get();
        click(leave, R.id.btn_exit_yes);
        assertTrue(leave.isFinishing());
        Activity stay = Robolectric.buildActivity(Smed_ExitActivity.class, exit).setup().get();
        click(stay, R.id.btn_exit_no);
        assertTrue(stay.isFinishing());
        assertFalse(start.isFinishing());
    }
}
