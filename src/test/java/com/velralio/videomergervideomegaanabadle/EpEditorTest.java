package com.velralio.videomergervideomegaanabadle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velralio.videomergervideomegaanabadle.Utils.Utilitis;
import com.velralio.videomergervideomegaanabadle.VideoHandles.EpEditor;
import com.velralio.videomergervideomegaanabadle.VideoHandles.EpVideo;
import com.velralio.videomergervideomegaanabadle.VideoHandles.OnEditorListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class EpEditorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Callbacks may come from other threads than the test's; a copy-on-write list lets waitForEnd
     * read while they add.
     */
    private final List<String> mEvents = new CopyOnWriteArrayList<>();
    private Application mApp;
    /**
     * Shared by every Utilitis the listener builds, so a test can read the last progress text
     * shown.
     */
    private TextView mText;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mText = new TextView(mApp);
    }

    /** Records the callbacks and, like every editor, builds a Utilitis on the UI per progress tick. */
    private OnEditorListener listener(final String out) {
        return new OnEditorListener() {
            @Override
            public void onSuccess() {
                mEvents.add("success");
            }

            @Override
            public void onFailure() {
                // Tagged by thread so the failure test can require delivery on the main looper.
                mEvents.add(Looper.myLooper() == Looper.getMainLooper() ? "failure on main" : "failure");
            }

            @Override
            public void onProgress(final float progress) {
                assertTrue(progress >= 0 && progress <= 1);
                // Recorded as float text, so a final full progress shows as "1.0".
                mEvents.add("" + progress);
                // Posted work runs only when the test idles the main looper, which waitForEnd
                // does.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        new Utilitis(mApp, new RelativeLayout(mApp), new ProgressBar(mApp), mText, progress, out);
                    }
                });
            }
        };
    }

    /**
     * TestMedia.waitFor idles the main looper every 50 ms for up to 60 s, which also runs the
     * posted Utilitis tasks, and ends on any of the three outcome tags.
     */
    private void waitForEnd() throws Exception {
        TestMedia.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mEvents.contains("success") || mEvents.contains("failure on main") || mEvents.contains("failure");
            }
        }, 60000);
    }

    @Test
    public void mergeWithSilentClipKeepsSoundAndEndsWithOneThenSuccess() throws Exception {
        // The clips differ in width (64 vs 80) and only this one has sound, so the merge must
        // scale both to one size and still carry audio.
        File sound = TestMedia.video(tmp.getRoot(), "a.mp4", 64, 48, 1, true);
        File silent = TestMedia.video(tmp.getRoot(), "b.mp4", 80, 48, 1, false);
        String out = new File(tmp.getRoot(), "out.mp4").getPath();
        EpEditor.OutputOption option = new EpEditor.OutputOption(out);
        option.setWidth(128);
        option.setHeight(96);
        // Matches the 10 fps rate of TestMedia's generated clips.
        option.frameRate = 10;
        // The silent clip comes first, so the output must keep audio although its first input has
        // none.
        EpEditor.merge(Arrays.asList(new EpVideo(silent.getPath()), new EpVideo(sound.getPath())), option, listener(out));
        waitForEnd();

        // The last progress must be exactly 1 and come just before success.
        assertEquals(Arrays.asList("1.0", "success"), mEvents.subList(mEvents.size() - 2, mEvents.size()));
        assertEquals("128,96", TestMedia.size(new File(out)));
        // Two one-second clips give about 2 s.
        assertEquals(2.0, TestMedia.duration(new File(out)), 0.2);
        assertTrue(TestMedia.hasAudio(new File(out)));
        Intent save = shadowOf(mApp).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        assertEquals(out, save.getStringExtra("save"));
        // The final Utilitis, built with progress 1.0, leaves "100%" in the shared text.
        assertEquals("100%", mText.getText().toString());
    }

    @Test
    public void unreadableInputFailsOnMainThreadAndOpensNoSaveScreen() throws Exception {
        // An empty file, which ffmpeg cannot read as media.
        File broken = tmp.newFile("broken.mp4");
        String out = new File(tmp.getRoot(), "out.mp4").getPath();
        EpEditor.exec(new EpVideo(broken.getPath()), new EpEditor.OutputOption(out), listener(out));
        waitForEnd();

        // The failure must be the last event and arrive on the main looper, with no full progress,
        // no save screen and no output file after it.
        assertEquals("failure on main", mEvents.get(mEvents.size() - 1));
        assertFalse(mEvents.contains("1.0"));
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertFalse(new File(out).exists());
    }
}
