/*
 * Exercises VideoSelectActivity's buttons in Robolectric. Each pick button opens a chooser, and
 * the helper feeds back a picked file as an OK result, then returns whatever activity that result
 * starts. An mp4 pick opens the matching editor with the file's path, and any other pick shows one
 * error toast and starts nothing. The merge buttons start their screens directly, and the two
 * side-by-side ones are told apart by a "grid" extra.
 */
package com.velralio.videomergervideomegaanabadle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoSelectActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private VideoSelectActivity activity;
    private ShadowActivity shadow;

    @Before
    public void open() {
        // Each test gets a fresh activity, taken through setup to the resumed state.
        activity = Robolectric.buildActivity(VideoSelectActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    /**
     * Clicks the button and takes the chooser request. Clearing the other started intents means
     * the intent returned, or null, comes only from handling the OK result matched to that
     * request.
     */
    private Intent pick(int button, File file) {
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadow.clearNextStartedActivities();
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(TestMedia.pick(file)));
        return shadow.getNextStartedActivity();
    }

    @Test
    public void pickedMp4OpensEachEditorWithPath() throws Exception {
        // The folder already exists once setup is done, so the activity makes it at start-up.
        assertTrue(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)).isDirectory());
        File video = tmp.newFile("clip.mp4");
        // Button i must open editors[i], and the same empty clip.mp4 serves all four picks.
        int[] buttons = {R.id.mVideoPick, R.id.mVideoPickSticker, R.id.mVideoPickCrop, R.id.mVideoPickTrim};
        Class<?>[] editors = {AudioActivity.class, StickersActivity.class, CropActivity.class, TrimeActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            Intent opened = pick(buttons[i], video);
            assertEquals(editors[i].getName(), opened.getComponent().getClassName());
            assertEquals(video.getPath(), opened.getStringExtra("path"));
        }
    }

    @Test
    public void otherPickShowsErrorAndOpensNothing() throws Exception {
        // An upper-case .MP4 extension is rejected like any other file type.
        assertNull(pick(R.id.mVideoPickTrim, tmp.newFile("clip.MP4")));
        assertEquals(activity.getString(R.string.video_select_error), ShadowToast.getTextOfLatestToast());
        // A chooser app whose provider has no "_data" column.
        assertNull(pick(R.id.mVideoPickCrop, null));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.video_select_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mergeSideBySideAndGridOpenWithoutPicking() {
        activity.findViewById(R.id.mVideoPickMerge).performClick();
        Intent merge = shadow.getNextStartedActivity();
        assertEquals(MergeActivity.class.getName(), merge.getComponent().getClassName());
        assertFalse(merge.hasExtra("path"));

        activity.findViewById(R.id.mVideoPickTwoMerge).performClick();
        // The default values are the opposite of those expected, so these checks fail when the
        // extra is absent.
        assertFalse(shadow.getNextStartedActivity().getBooleanExtra("grid", true));
        activity.findViewById(R.id.mVideoPickGridMerge).performClick();
        Intent grid = shadow.getNextStartedActivity();
        assertEquals(SideBySideActivity.class.getName(), grid.getComponent().getClassName());
        assertTrue(grid.getBooleanExtra("grid", false));
    }
}
