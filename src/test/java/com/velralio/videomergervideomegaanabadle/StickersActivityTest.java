/*
 * Drives the sticker editor with native graphics, so stickers are drawn into real bitmaps and the
 * export has real pixels. open writes a 320x240, 1 s clip, registers its metadata and fires the
 * player's prepared callback, so the editor has a sized video before each test. Helpers tap
 * buttons and idle the looper, answer the photo picker, add the first emoji, and send one-finger
 * drags to the sticker view. pixel reads colours back from the exported file with ffmpeg.
 */
package com.velralio.videomergervideomegaanabadle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.velralio.videomergervideomegaanabadle.StickerView.Sticker;
import com.velralio.videomergervideomegaanabadle.StickerView.StickerView;
import com.velralio.videomergervideomegaanabadle.StickerView.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickersActivityTest {

    private File mFolder;
    private StickersActivity mActivity;
    private StickerView mStickerView;

    @Before
    public void open() throws Exception {
        mFolder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        mFolder.mkdirs();
        // The source clip sits in the folder's parent, so after export the app folder holds only
        // files the editor wrote.
        File video = TestMedia.video(mFolder.getParentFile(), "in.mp4", 320, 240, 1, false);
        TestMedia.metadata(video, 320, 240, 1000);
        mActivity = Robolectric.buildActivity(StickersActivity.class, new Intent().putExtra("path", video.getPath())).setup().get();
        // The prepared callback is fired by hand with a 320x240, 1000 ms player, so the editor
        // sees its video size and length as it would on a device.
        TestMedia.prepare((VideoView) mActivity.findViewById(R.id.videoEdit), 320, 240, 1000);
        mStickerView = mActivity.findViewById(R.id.sticker_view);
    }

    @Test
    public void frameRatioKeepsItsPointUnderACommaLocale() {
        // 64/48 gives 1.3333, and after the 48x64 player, 48/64 gives 0.75. Both ratios must keep
        // a decimal point even though Locale.GERMANY writes decimals with a comma.
        assertArrayEquals(new String[]{"H,1.3333:1", "H,0.75:1"}, TestMedia.frameRatiosUnderCommaLocale(StickersActivity.class));
    }

    private void tap(int id) {
        mActivity.findViewById(id).performClick();
        // Idling after each click lets posted UI work finish before the test reads views or counts
        // stickers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickPhoto(File file) {
        tap(R.id.mPickPhoto);
        shadowOf(mActivity).receiveResult(shadowOf(mActivity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(TestMedia.pick(file)));
    }

    private void addEmoji() {
        tap(R.id.mPickEmoji);
        ((GridView) mActivity.findViewById(R.id.mEmojisGridView)).getChildAt(0).performClick();
    }

    private void drag(float x, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        // A down, two moves (halfway, then the end point) and an up, all stamped with the same
        // time. A zero-length drag acts as a tap on that point.
        float[][] steps = {{x, y, MotionEvent.ACTION_DOWN}, {(x + toX) / 2, (y + toY) / 2, MotionEvent.ACTION_MOVE},
                {toX, toY, MotionEvent.ACTION_MOVE}, {toX, toY, MotionEvent.ACTION_UP}};
        for (float[] step : steps) {
            MotionEvent event = MotionEvent.obtain(t, t, (int) step[2], step[0], step[1], 0);
            mStickerView.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The pixel at x, y of the video's first frame, each of R, G, B as 1 when bright, else 0. */
    private static String pixel(File video, int x, int y) throws Exception {
        // ffmpeg crops a 2x2 block at x, y from the first frame and writes it as raw RGB bytes, so
        // the first three bytes are the top-left pixel's red, green and blue.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", video.getPath(), "-vf", "crop=2:2:" + x + ":" + y,
                "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        InputStream in = p.getInputStream();
        String rgb = "";
        for (int i = 0; i < 3; i++) {
            // A byte above 128 counts as bright. End of stream reads as -1 and so counts as 0.
            rgb += in.read() > 128 ? "1" : "0";
        }
        return rgb;
    }

    @Test
    public void imageEmojiAndTextAreDrawnOverTheExportedVideo() throws Exception {
        tap(R.id.mSaveVideo);
        // Saving with no stickers is refused with select_sticker before any export starts.
        assertEquals(mActivity.getString(R.string.select_sticker), ShadowToast.getTextOfLatestToast());

        // A chooser app whose provider has no "_data" column adds nothing.
        pickPhoto(null);
        assertEquals(0, mStickerView.getStickers().size());
        pickPhoto(new File("src/main/res/drawable/s_401.png"));
        // The picked image lands at the view's centre, 160, 120, and is dragged 100 px left so the
        // emoji added next does not cover it.
        drag(160, 120, 60, 120);
        addEmoji();
        tap(R.id.mPickText);
        ((EditText) mActivity.findViewById(R.id.edtxt_font)).setText("Hi");
        tap(R.id.setText);
        // Image, emoji and text make three stickers, held in the order they were added.
        assertEquals(3, mStickerView.getStickers().size());
        // The text sticker lands on the emoji in the middle; the user drags it up.
        drag(160, 120, 160, 40);
        // Only the text sticker, index 2, moved, and its centre y followed the finger to 40.
        assertEquals(40, mStickerView.getStickers().get(2).getCenter().y, 0.5);

        tap(R.id.mSaveVideo);
        TestMedia.exported(mActivity);
        // Only the export is left: the temp folder with the sticker layer is gone.
        File[] out = mFolder.listFiles();
        assertEquals(1, out.length);
        assertTrue(out[0].getName().matches("video-sticker-\\d+\\.mp4"));
        assertEquals("320,240", TestMedia.size(out[0]));
        // The red emoji covers the middle, the cyan picked image the left.
        assertEquals("100", pixel(out[0], 159, 119));
        // The strings are R, G, B bits: "100" is red alone and "011" is green with blue.
        assertEquals("011", pixel(out[0], 29, 119));
    }

    @Test
    public void iconsZoomTurnFlipAndDelete() {
        addEmoji();
        Sticker sticker = mStickerView.getStickers().get(0);
        mStickerView.setLocked(true);
        // While the view is locked, drags are ignored, so the emoji stays centred at x 160.
        drag(160, 120, 60, 60);
        assertEquals(160, sticker.getCenter().x, 0.5);
        mStickerView.setLocked(false);
        // The emoji spans 100..220 x 60..180; the zoom icon sits on its right-bottom corner.
        drag(220, 180, 40, 240);
        float[] corners = sticker.getCorners();
        assertEquals(280, corners[0], 0.5);
        assertEquals(0, corners[1], 0.5);
        assertEquals(120, sticker.getCenter().y, 0.5);
        // The flip icon began on the top-right corner, offset 60, -60. Scaled and turned like the
        // rest, it sits at 280, 240, and a tap there flips the sticker.
        drag(280, 240, 280, 240);
        assertTrue(sticker.isFlipped());
        // The delete icon stays on the first corner, now at 280, 0, and tapping it removes the
        // only sticker.
        drag(280, 0, 280, 0);
        assertTrue(mStickerView.isNoneSticker());
    }

    @Test
    public void textPanelRules() throws Exception {
        tap(R.id.mPickText);
        // Setting empty text closes the panel and adds no sticker.
        tap(R.id.setText);
        assertEquals(View.GONE, mActivity.findViewById(R.id.mRelativeTexts).getVisibility());
        assertTrue(mStickerView.isNoneSticker());

        tap(R.id.mPickText);
        ((EditText) mActivity.findViewById(R.id.edtxt_font)).setText("Hello there");
        RecyclerView list = mActivity.findViewById(R.id.font_recycle);
        tap(R.id.txt_fontStyle);
        // The font list has one entry per file in the fonts asset folder.
        assertEquals(mActivity.getAssets().list("fonts").length, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        tap(R.id.final_color);
        // After final_color the same RecyclerView shows colours, so position 4 here picks a
        // colour, not a font.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        // One tap on text_align yields ALIGN_OPPOSITE, as the check below expects.
        tap(R.id.text_align);
        tap(R.id.setText);
        TextSticker sticker = (TextSticker) mStickerView.getStickers().get(0);
        assertEquals(0xFF873600, sticker.getTextColor());
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, sticker.getTextAlign());

        tap(R.id.mPickText);
        // The first back only closes the open text panel; the second, with no panel open, finishes
        // the activity.
        mActivity.onBackPressed();
        assertEquals(View.GONE, mActivity.findViewById(R.id.mRelativeTexts).getVisibility());
        assertFalse(mActivity.isFinishing());
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }
}
