/*
 * Covers the launch screen. The start button must open VideoSelectActivity only once both storage
 * permissions are granted. The more-apps button must start a store intent, and the rate button
 * must report a missing store app. Permissions are either granted on the shadow application before
 * setup or answered afterwards through onRequestPermissionsResult.
 */
package com.velralio.videomergervideomegaanabadle;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The app as a user starts it: the launcher entry, permissions granted, then Start. */
    @Test
    public void launcherOpensSelectScreenOnceGranted() {
        // Granting before setup means the activity already holds both permissions, so its buttons
        // work without any permission result.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // The intent is the one a launcher would send, taken from the package manager's
        // launch-intent lookup.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();

        assertEquals("1.0", ((TextView) activity.findViewById(R.id.txtVersioName)).getText().toString());
        activity.findViewById(R.id.start).performClick();
        assertEquals(VideoSelectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.more_app).performClick();
        // The more-apps button targets the store app's package directly rather than opening a
        // chooser.
        assertEquals("com.android.vending", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void buttonsWaitForBothPermissions() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Without grants, setup makes the activity ask for permissions, with write storage first
        // in the request.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Clearing drops anything started during setup, so the null checks below see only what the
        // start button does.
        shadow.clearNextStartedActivities();

        activity.findViewById(R.id.start).performClick();
        assertNull(shadow.getNextStartedActivity());

        String[] asked = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
        // The answer is passed with request code 200. One grant and one denial still leave start
        // doing nothing, so both permissions must be granted.
        activity.onRequestPermissionsResult(200, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        activity.findViewById(R.id.start).performClick();
        assertNull(shadow.getNextStartedActivity());

        activity.onRequestPermissionsResult(200, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        activity.findViewById(R.id.start).performClick();
        assertEquals(VideoSelectActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateWithoutMarketAppShowsToast() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // checkActivities(true) makes starting an intent that no installed activity resolves fail,
        // as on a device without a store app. The rate button then shows the toast and starts
        // nothing.
        shadowOf(app).checkActivities(true);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        activity.findViewById(R.id.rate).performClick();
        assertEquals(" Unable to find market app", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
