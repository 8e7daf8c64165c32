package com.velralio.videomergervideomegaanabadle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Test helper: makes tiny media with Debian's ffmpeg, answers media-store picks, reads results back
 * with ffprobe, and waits for exports while idling the main looper.
 */
public final class TestMedia {

    private TestMedia() {
    }

    /** A test-pattern video of w x h for the given seconds, with a sine tone when audio is true. */
    public static File video(File dir, String name, int w, int h, double seconds, boolean audio) throws Exception {
        File out = new File(dir, name);
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error",
                "-f", "lavfi", "-i", "testsrc=size=" + w + "x" + h + ":rate=10:duration=" + seconds));
        if (audio) {
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds));
        }
        cmd.addAll(Arrays.asList("-pix_fmt", "yuv420p", "-c:v", "libx264", "-preset", "ultrafast", "-shortest", out.getPath()));
        run(cmd);
        return out;
    }

    /** A sine tone audio file. */
    public static File tone(File dir, String name, double seconds) throws Exception {
        File out = new File(dir, name);
        run(Arrays.asList("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "sine=frequency=660:duration=" + seconds, out.getPath()));
        return out;
    }

    /** Tells the host's MediaMetadataRetriever the size and length of a file, as a device would. */
    public static void metadata(File file, int w, int h, long durationMs) {
        String p = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + w);
        ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + h);
        ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
    }

    /** Fires the view's prepared listener with a player of that size and length, as the host does. */
    public static void prepare(VideoView view, final int w, final int h, final int ms) {
        shadowOf(view).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public int getDuration() {
                return ms;
            }

            @Override
            public int getVideoWidth() {
                return w;
            }

            @Override
            public int getVideoHeight() {
                return h;
            }
        });
    }

    /**
     * Opens the editor on a 64x48 file under a locale that writes decimals with a comma, then
     * prepares a 48x64 player; returns the video frame's dimension ratio after each step.
     */
    public static String[] frameRatiosUnderCommaLocale(Class<? extends Activity> editor) {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            File video = new File(Environment.getExternalStorageDirectory(), "de.mp4");
            metadata(video, 64, 48, 1000);
            Activity activity = Robolectric.buildActivity(editor, new Intent().putExtra("path", video.getPath())).setup().get();
            View child = activity.findViewById(R.id.child);
            String before = ((ConstraintLayout.LayoutParams) child.getLayoutParams()).dimensionRatio;
            prepare((VideoView) activity.findViewById(R.id.videoEdit), 48, 64, 1000);
            return new String[]{before, ((ConstraintLayout.LayoutParams) child.getLayoutParams()).dimensionRatio};
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Waits until the editor finishes after an export, checks that SaveActivity opened, and returns its file. */
    public static File exported(final Activity editor) throws Exception {
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.isFinishing();
            }
        }, 60000));
        Intent save = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        return new File(save.getStringExtra("save"));
    }

    /** A content Uri whose media-store "_data" column answers the file's path (null: no such column). */
    public static Uri pick(File file) {
        Robolectric.buildContentProvider(PickProvider.class).create(PickProvider.AUTHORITY);
        Uri.Builder uri = new Uri.Builder().scheme("content").authority(PickProvider.AUTHORITY);
        return file == null ? uri.build() : uri.appendQueryParameter("p", file.getPath()).build();
    }

    /** "width,height" of the first video stream. */
    public static String size(File file) throws Exception {
        return probe(file, "v:0", "stream=width,height");
    }

    /** Duration in seconds of the container. */
    public static double duration(File file) throws Exception {
        return Double.parseDouble(probe(file, null, "format=duration"));
    }

    /** Whether the file has an audio stream. */
    public static boolean hasAudio(File file) throws Exception {
        return !probe(file, "a", "stream=codec_type").isEmpty();
    }

    private static String probe(File file, String streams, String entries) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        if (streams != null) {
            cmd.addAll(Arrays.asList("-select_streams", streams));
        }
        cmd.addAll(Arrays.asList("-show_entries", entries, "-of", "csv=p=0", file.getPath()));
        return run(cmd).trim();
    }

    /** Idles the main looper until the condition holds or the timeout passes; returns the condition. */
    public static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.call();
    }

    private static String run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        for (String line; (line = r.readLine()) != null; ) {
            out.append(line).append('\n');
        }
        if (p.waitFor() != 0) {
            throw new IllegalStateException(cmd + " failed: " + out);
        }
        return out.toString();
    }

    /** Answers a pick's "_data" column with the path the Uri carries. */
    public static class PickProvider extends ContentProvider {
        static final String AUTHORITY = "test.picks";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String path = uri.getQueryParameter("p");
            // A Uri without a path stands for a chooser app whose provider has no "_data" column.
            MatrixCursor cursor = new MatrixCursor(new String[]{path != null ? MediaStore.MediaColumns.DATA : MediaStore.MediaColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
