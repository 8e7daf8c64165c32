/*
 * Drives TrimeActivity in Robolectric on a generated 4-second clip given as the "path" extra. It
 * selects 800–3000 on the range bar, drags the start wheel left, and checks that the start becomes
 * 1000 and the labels match. It then saves and checks the exported clip's name and its length of
 * about 2 seconds.
 */
package com.velralio.videomergervideomegaanabadle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.github.guilhe.rangeseekbar.SeekBarRangedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TrimeActivityTest {

    /**
     * Dispatches one event of the given action at x, halfway down the view, stamped with the
     * current uptime; the event is recycled afterwards because obtain takes it from a shared pool.
     */
    private static void touch(View view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void wheelNudgesStartAndRangeIsExported() throws Exception {
        // The app-named folder is created first, and the input clip goes into its parent, which is
        // the external storage directory itself.
        File folder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        folder.mkdirs();
        File video = TestMedia.video(folder.getParentFile(), "trim-in.mp4", 64, 48, 4, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrimeActivity.class).putExtra("path", video.getPath());
        final TrimeActivity activity = Robolectric.buildActivity(TrimeActivity.class, intent).setup().get();
        VideoView videoView = (VideoView) activity.findViewById(R.id.videoEdit);
        TestMedia.prepare(videoView, 64, 48, 4000);

        SeekBarRangedView range = (SeekBarRangedView) activity.findViewById(R.id.mVideoLength);
        range.setSelectedMinValue(800);
        range.setSelectedMaxValue(3000);
        assertEquals("Start : 00:00:00", ((TextView) activity.findViewById(R.id.startTime)).getText().toString());

        // Dragging the start wheel to the left turns it back, which moves the start 200 ms later.
        View wheel = activity.findViewById(R.id.startVideo);
        // Going from the middle to a quarter of the width is a move of minus a quarter width,
        // which turns the stub wheel by -pi/4 radians.
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f);
        touch(wheel, MotionEvent.ACTION_MOVE, wheel.getWidth() / 4f);
        touch(wheel, MotionEvent.ACTION_UP, wheel.getWidth() / 4f);
        // 800 + 200 = 1000, so the labels read 1 s, 3 s and 3 - 1 = 2 s; the export below must
        // last 2 s, within 0.3 s.
        assertEquals(1000, range.getSelectedMinValue(), 0);
        assertEquals("Start : 00:00:01", ((TextView) activity.findViewById(R.id.startTime)).getText().toString());
        assertEquals("End : 00:00:03", ((TextView) activity.findViewById(R.id.endTime)).getText().toString());
        assertEquals("Trim : 00:00:02", ((TextView) activity.findViewById(R.id.trimTime)).getText().toString());

        activity.findViewById(R.id.mSaveTrimeVideo).performClick();
        File out = TestMedia.exported(activity);
        assertTrue(out.getName().startsWith("video-trim-"));
        assertEquals(2.0, TestMedia.duration(out), 0.3);
    }
}
