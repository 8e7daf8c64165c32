package com.velralio.videomergervideomegaanabadle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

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
public class AudioActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File mFolder;

    private AudioActivity start() throws Exception {
        mFolder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        mFolder.mkdirs();
        File video = TestMedia.video(tmp.getRoot(), "in.mp4", 64, 48, 2, true);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), AudioActivity.class).putExtra("path", video.getPath());
        return Robolectric.buildActivity(AudioActivity.class, in).setup().get();
    }

    @Test
    public void picksMusicAndExportsTheVideoWithIt() throws Exception {
        final AudioActivity a = start();
        File tone = TestMedia.tone(tmp.getRoot(), "tone.mp3", 3);
        a.findViewById(R.id.mAudioPick).performClick();
        ShadowActivity sa = shadowOf(a);
        Intent chooser = sa.getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pick.getData());
        sa.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(TestMedia.pick(tone)));

        a.findViewById(R.id.mSaveVideo).performClick();
        File out = TestMedia.exported(a);
        assertEquals(1, mFolder.listFiles().length);
        assertTrue(out.getName().matches("video-music-\\d+\\.mp4"));
        assertEquals(2.0, TestMedia.duration(out), 0.3);
        assertTrue(TestMedia.hasAudio(out));
    }

    @Test
    public void saveWithoutMusicShowsToastAndStartsNothing() throws Exception {
        AudioActivity a = start();
        // A chooser app whose provider has no "_data" column picks no music.
        a.findViewById(R.id.mAudioPick).performClick();
        ShadowActivity sa = shadowOf(a);
        sa.receiveResult(sa.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(TestMedia.pick(null)));
        assertFalse(a.findViewById(R.id.mAudioPick).isSelected());
        a.findViewById(R.id.mSaveVideo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.select_audio), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(0, mFolder.list().length);
        assertFalse(a.isFinishing());
    }
}
