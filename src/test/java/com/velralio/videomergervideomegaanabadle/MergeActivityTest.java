/*
 * Drives the merge screen under Robolectric. Clips are made with ffmpeg and fed back through the
 * picker's activity result. Each list row is identified by the solid colour of its clip's
 * registered first frame, since a row shows only a thumbnail. The rows are then reordered, removed
 * and exported. start must run first: every helper works on mActivity, and the export checks count
 * files in the app-named folder that start creates.
 */
package com.velralio.videomergervideomegaanabadle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MergeActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File mFolder;
    private MergeActivity mActivity;

    private void start() {
        // setup() carries the activity through create, start and resume, so its buttons are laid
        // out and clickable when the helpers click them.
        mActivity = Robolectric.buildActivity(MergeActivity.class).setup().get();
        mFolder = new File(Environment.getExternalStorageDirectory(), mActivity.getString(R.string.app_name));
        mFolder.mkdirs();
    }

    /** A tiny clip whose first frame, as the host's retriever answers it, is all one colour. */
    private File clip(String name, double seconds, int color) throws Exception {
        // ffmpeg writes a real 64x48 file so the merge has something to decode. The thumbnail,
        // though, comes from the shadowed retriever below, which answers only with frames
        // registered for this exact path.
        File file = TestMedia.video(tmp.getRoot(), name, 64, 48, seconds, false);
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        frame.eraseColor(color);
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1000, frame);
        return file;
    }

    private void pick(int button, File file) {
        mActivity.findViewById(button).performClick();
        ShadowActivity sa = shadowOf(mActivity);
        // receiveResult needs the very intent the click started, so the activity sees its own
        // request code. The data Uri comes from TestMedia.pick; a null file gives a Uri whose
        // cursor lacks the "_data" column.
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(TestMedia.pick(file)));
    }

    /** Waits for the thumbnails, then checks the rows show these frame colours in order. */
    private void assertRows(int... colors) throws Exception {
        final LinearLayout list = (LinearLayout) mActivity.findViewById(R.id.mVideoList);
        // The check idles the main looper until every row's thumbnail has a drawable, for at most
        // 10 s. With no rows the loop body never runs, so it passes at once.
        TestMedia.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (((ImageView) list.getChildAt(i).findViewById(R.id.mVideoThumb)).getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            }
        }, 10000);
        assertEquals(colors.length, list.getChildCount());
        for (int i = 0; i < colors.length; i++) {
            ImageView thumb = (ImageView) list.getChildAt(i).findViewById(R.id.mVideoThumb);
            // Pixel (0, 0) of each thumbnail equals its clip's colour because the registered frame
            // was filled with that one colour.
            assertEquals(colors[i], ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(0, 0));
        }
    }

    private void tapRow(int row, int button) {
        LinearLayout list = (LinearLayout) mActivity.findViewById(R.id.mVideoList);
        list.getChildAt(row).findViewById(button).performClick();
    }

    @Test
    public void ordersMovesRemovesAndMergesClips() throws Exception {
        start();
        pick(R.id.mEndVideo, clip("a.mp4", 1, Color.RED));
        pick(R.id.mEndVideo, clip("b.mp4", 2, Color.GREEN));
        pick(R.id.mStartVideo, clip("c.mp4", 1, Color.BLUE));
        // The end button appends and the start button prepends: a then b give red, green, and c
        // goes in front, giving blue, red, green.
        assertRows(Color.BLUE, Color.RED, Color.GREEN);

        // The back button on the last row (green) swaps it with the row above, giving blue, green,
        // red.
        tapRow(2, R.id.mBackToVideo);
        assertRows(Color.BLUE, Color.GREEN, Color.RED);
        // Cancelling row 0 removes the blue clip, leaving the 2 s green clip and the 1 s red clip.
        tapRow(0, R.id.mVideoCancel);
        assertRows(Color.GREEN, Color.RED);

        mActivity.findViewById(R.id.mSaveMerge).performClick();
        File out = TestMedia.exported(mActivity);
        assertEquals(1, mFolder.listFiles().length);
        assertTrue(out.getName().matches("video-merge-\\d+\\.mp4"));
        // The kept clips last 2 s and 1 s, so the merged file should last about 3 s, with 0.3 s of
        // slack allowed.
        assertEquals(3.0, TestMedia.duration(out), 0.3);
    }

    @Test
    public void oneClipOnlyShowsMinVideoToast() throws Exception {
        start();
        pick(R.id.mEndVideo, clip("a.mp4", 1, Color.RED));
        // A chooser app whose provider has no "_data" column adds nothing.
        pick(R.id.mStartVideo, null);
        // The null pick adds nothing and only shows this toast, so one clip remains and save must
        // then refuse.
        assertEquals("Try again", ShadowToast.getTextOfLatestToast());
        mActivity.findViewById(R.id.mSaveMerge).performClick();
        // Idling the looper lets posted work run before the toast and the folder are read; the
        // folder must stay empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mActivity.getString(R.string.min_video), ShadowToast.getTextOfLatestToast());
        assertEquals(0, mFolder.list().length);
    }
}
