package com.albezo.rabbitfaceprofilters;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The platform's up navigation, which the host leaves out: it starts the parent and finishes the
 * activity. Set for all tests in robolectric.properties.
 */
@Implements(Activity.class)
public class UpNavigationShadow extends ShadowActivity {
    @RealObject
    Activity activity;

    @Implementation
    protected boolean navigateUpTo(Intent upIntent) {
        // Starts the parent and then finishes, returning true as a successful up would, so tests
        // see the parent as the next started activity.
        activity.startActivity(upIntent);
        activity.finish();
        return true;
    }
}
