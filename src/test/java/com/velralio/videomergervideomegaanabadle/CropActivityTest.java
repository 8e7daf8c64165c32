/*
 * Robolectric tests of the crop editor on real clips made with ffmpeg through TestMedia. The first
 * opens CropActivity on a 64x48, two-second clip, fakes the VideoView's prepare, picks the square
 * crop, saves, and presses back while the export still runs. It then reads the exported file back.
 * The second checks the frame's ratio text under a German locale.
 */
package com.velralio.videomergervideomegaanabadle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    @Test
    public void squareCropIsExportedAndBackWaitsForIt() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        folder.mkdirs();
        File video = TestMedia.video(folder.getParentFile(), "crop-in.mp4", 64, 48, 2, true);
        // Robolectric's retriever answers only values registered this way.
        TestMedia.metadata(video, 64, 48, 2000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("path", video.getPath());
        final CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        VideoView videoView = (VideoView) activity.findViewById(R.id.videoEdit);
        // Robolectric plays no video, so the prepared callback fires only here, with a player of
        // the same size and length; idle runs what it posted.
        TestMedia.prepare(videoView, 64, 48, 2000);
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.mCropLandscape).performClick();
        activity.findViewById(R.id.mCropSquare).performClick();
        assertTrue(activity.findViewById(R.id.mCropSquare).isSelected());
        assertFalse(activity.findViewById(R.id.mCropLandscape).isSelected());

        activity.findViewById(R.id.mSaveVideo).performClick();
        // Runs the main thread's tasks one by one until the first progress report blocks the screen.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Running one task at a time stops the loop right after the screen is blocked, before
        // later queued tasks run. While nothing is queued it sleeps 10 ms, and it gives up after
        // 60 s.
        long end = System.currentTimeMillis() + 60000;
        while ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0
                && System.currentTimeMillis() < end) {
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.progress_end), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        File out = TestMedia.exported(activity);
        assertTrue(out.getName().startsWith("video-crop-"));
        // Square keeps the shorter side: 64x48 becomes 48x48.
        assertEquals("48,48", TestMedia.size(out));
    }

    @Test
    public void frameRatioKeepsItsPointUnderACommaLocale() {
        // 64/48 gives 1.3333 and, after a 48x64 player, 48/64 gives 0.75; both must keep a point
        // although Locale.GERMANY writes decimals with a comma.
        assertArrayEquals(new String[]{"H,1.3333:1", "W,0.75:1"}, TestMedia.frameRatiosUnderCommaLocale(CropActivity.class));
    }
}
