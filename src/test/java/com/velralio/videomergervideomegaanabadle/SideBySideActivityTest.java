/*
 * Drives the side-by-side screen in its two-slot and four-slot forms, chosen by the "grid" extra
 * in start. pick answers a slot's picker with a generated clip, or with a Uri lacking the "_data"
 * column. export saves and waits for SaveActivity, and assertNotSaved checks that save is refused
 * while a slot is empty. Exports are counted in the app-named folder that start creates, so each
 * test calls start first.
 */
package com.velralio.videomergervideomegaanabadle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SideBySideActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File mFolder;
    private SideBySideActivity mActivity;

    private void start(boolean grid) {
        // The "grid" extra decides the layout: false keeps the grid part hidden, while true shows
        // it with its extra two slots.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SideBySideActivity.class).putExtra("grid", grid);
        mActivity = Robolectric.buildActivity(SideBySideActivity.class, in).setup().get();
        mFolder = new File(Environment.getExternalStorageDirectory(), mActivity.getString(R.string.app_name));
        mFolder.mkdirs();
    }

    /** Taps the slot's picker and answers it with a fresh 64x48, 1 s clip (null: a pick with no "_data" column). */
    private void pick(int slot, String name) throws Exception {
        // Each picked clip is a fresh 64x48, 1 s file in the temporary folder. null skips
        // generation, so the pick's cursor has no "_data" column.
        File video = name == null ? null : TestMedia.video(tmp.getRoot(), name, 64, 48, 1, false);
        mActivity.findViewById(slot).performClick();
        ShadowActivity sa = shadowOf(mActivity);
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(TestMedia.pick(video)));
    }

    /** Saves, waits for the export to end on SaveActivity, and returns the one file written. */
    private File export() throws Exception {
        mActivity.findViewById(R.id.mSaveSideBySide).performClick();
        File out = TestMedia.exported(mActivity);
        // Exactly one file in the folder means the export wrote a single output and nothing else.
        assertEquals(1, mFolder.listFiles().length);
        return out;
    }

    private void assertNotSaved() {
        mActivity.findViewById(R.id.mSaveSideBySide).performClick();
        // Idling the looper lets the toast post before it is read; the trailing space in the
        // expected text is part of the message.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please select video ", ShadowToast.getTextOfLatestToast());
        assertEquals(0, mFolder.list().length);
    }

    @Test
    public void twoSlotsExportOneSideBySideVideo() throws Exception {
        start(false);
        assertEquals(View.GONE, mActivity.findViewById(R.id.mVideoGrid).getVisibility());
        pick(R.id.mFirstVideo, "a.mp4");
        pick(R.id.mSecondVideo, "b.mp4");
        File out = export();
        assertTrue(out.getName().matches("video-sidebyside-\\d+\\.mp4"));
        // The output is 1280x720 although both inputs are 64x48, so the export uses a fixed frame
        // size rather than the inputs' size.
        assertEquals("1280,720", TestMedia.size(out));
    }

    @Test
    public void emptyOrClearedSlotIsRefused() throws Exception {
        start(false);
        pick(R.id.mFirstVideo, "a.mp4");
        // A pick without a "_data" column shows video_select_error and leaves the second slot
        // empty, so save is refused.
        pick(R.id.mSecondVideo, null);
        assertEquals(mActivity.getString(R.string.video_select_error), ShadowToast.getTextOfLatestToast());
        assertNotSaved();

        pick(R.id.mSecondVideo, "b.mp4");
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.mFirstThumb).getVisibility());
        // Clearing the first slot hides its thumbnail and brings back its picker button. With a
        // slot empty again, save is refused once more.
        mActivity.findViewById(R.id.mCancelFirst).performClick();
        assertEquals(View.GONE, mActivity.findViewById(R.id.mFirstThumb).getVisibility());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.mFirstVideo).getVisibility());
        assertNotSaved();
    }

    @Test
    public void fourSlotsExportOneGrid() throws Exception {
        start(true);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.mVideoGrid).getVisibility());
        pick(R.id.mFirstVideo, "a.mp4");
        pick(R.id.mSecondVideo, "b.mp4");
        pick(R.id.mThreeVideo, "c.mp4");
        pick(R.id.mFourVideo, "d.mp4");
        File out = export();
        assertTrue(out.getName().matches("video-grid-\\d+\\.mp4"));
        // Four 64x48 clips also come out as one 1280x720 file, here under the grid name prefix.
        assertEquals("1280,720", TestMedia.size(out));
    }
}
