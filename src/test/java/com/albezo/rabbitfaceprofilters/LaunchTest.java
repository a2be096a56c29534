/*
 * Starts the app the way the launcher does, by resolving the launch intent from the package
 * manager and building whatever activity it names. The test then moves the main looper's clock
 * forward to check that the splash screen hands off to the start screen at 3000 ms, and finishes
 * itself, but not before. The start screen is then built from the intent the splash sent. It is
 * drawn into a bitmap and written as a PNG under target so it can be looked at.
 */
package com.albezo.rabbitfaceprofilters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app's start, as the launcher does it; also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsStartScreenAfterSplash() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.albezo.rabbitfaceprofilters");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        // Move the clock to 2900 ms. Nothing may have started yet, so a handoff posted for earlier
        // than 3000 ms fails the next assertion; peek leaves any intent in the queue.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // The extra 100 ms brings the total to 3000 ms, so the handoff must fire in this window;
        // get removes the intent from the queue.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Smed_StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity start = Robolectric.buildActivity(Smed_StartActivity.class, next).setup().get();
        View screen = start.getWindow().getDecorView();
        // setup() has already laid out the decor view, so its width and height size the bitmap to
        // the whole screen.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen saved to " + png.getAbsolutePath());
    }
}
