/*
 * Lets the user place image, emoji and text stickers over a preview of one video, then burns them
 * into a new video file. onCreate reads the "path" extra, sizes the preview to the video's aspect
 * ratio and wires every button. The pickers and the text panel add stickers to stickerView. The
 * text panel styles a live preview, final_txt, and sticker_save copies that style into a
 * TextSticker. The save button calls Stickerset, which captures the sticker layer as a PNG through
 * saveImage and hands it with the source video to EpEditor. State shared across these steps
 * includes textAline, shadow_show, the colour kept in Containers, and the onOff and back flags
 * that decide what onBackPressed does.
 */
package com.velralio.videomergervideomegaanabadle;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.velralio.videomergervideomegaanabadle.Adapter.FontAdapter;
import com.velralio.videomergervideomegaanabadle.Adapter.emojisAdapter;
import com.velralio.videomergervideomegaanabadle.Adapter.textAdapter;
import com.velralio.videomergervideomegaanabadle.Interface.EmojisOnClick;
import com.velralio.videomergervideomegaanabadle.Interface.RecyclerViewClickListener;
import com.velralio.videomergervideomegaanabadle.StickerView.BitmapStickerIcon;
import com.velralio.videomergervideomegaanabadle.StickerView.DeleteIconEvent;
import com.velralio.videomergervideomegaanabadle.StickerView.DrawableSticker;
import com.velralio.videomergervideomegaanabadle.StickerView.FlipHorizontallyEvent;
import com.velralio.videomergervideomegaanabadle.StickerView.Sticker;
import com.velralio.videomergervideomegaanabadle.StickerView.StickerView;
import com.velralio.videomergervideomegaanabadle.StickerView.TextSticker;
import com.velralio.videomergervideomegaanabadle.StickerView.ZoomIconEvent;
import com.velralio.videomergervideomegaanabadle.Utils.Method;
import com.velralio.videomergervideomegaanabadle.Utils.MyFont;
import com.velralio.videomergervideomegaanabadle.Utils.Utilitis;
import com.velralio.videomergervideomegaanabadle.VideoHandles.EpDraw;
import com.velralio.videomergervideomegaanabadle.VideoHandles.EpEditor;
import com.velralio.videomergervideomegaanabadle.VideoHandles.EpVideo;
import com.velralio.videomergervideomegaanabadle.VideoHandles.OnEditorListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

import me.grantland.widget.AutofitTextView;

public class StickersActivity extends AppCompatActivity implements EmojisOnClick, RecyclerViewClickListener {

    private ImageView mSaveVideo, mPickPhoto, mPickEmoji, mAudioPick, mPickText;
    private StickerView stickerView;
    private RelativeLayout mRmain, mRelativeEmojis, mRelativeTexts;
    private VideoView mVideoEdit;
    /**
     * Only a starting value; onCreate overwrites it with the intent's "path" extra before anything
     * reads it.
     */
    private String mVideoPath = "/storage/emulated/0/aa.mp4";
    private ToggleButton mToggleBtnLoopOnOff;
    private boolean loopOnOff = false;
    /**
     * Request code sent with the image picker and checked again in onActivityResult.
     */
    private int REQ_CODE_PICK_IMAGEFILE = 101;
    /**
     * Holds drawable ids for the emoji grid, filled in onCreate; the array length sets how many
     * resource names are looked up.
     */
    int[] emojis = new int[108];
    private String TAG;
    String imgPath;
    ImageView edTxt_forus, shadow_hid_show, text_align, final_color, cVideoPlay, cVideoPause, setText;
    private ImageView font_s, cancel, saveBtn;
    EditText edtxt_font;
    AutofitTextView final_txt;
    /**
     * Colour strings handed to textAdapter in mode 2; there are 23 entries. The value that returns
     * through onCenterImageChange in that mode is applied directly as a colour int.
     */
    private String[] listColor = {
            "#000000", "#515A5A", "#AAB7B8",
            "#FFFFFF", "#873600", "#DC7633",
            "#9C640C", "#9A7D0A", "#0E6655",
            "#1D8348", "#52BE80", "#48C9B0",
            "#1A5276", "#2980B9", "#5DADE2",
            "#5B2C6F", "#A569BD", "#C39BD3",
            "#7B241C", "#C0392B", "#E74C3C",
            "#FA8072", "#F08080"};
    private boolean shadow_show = false;
    /**
     * Alignment state of the text preview: 0 is centre, 1 is right, 2 is left. It is cycled by
     * text_align, mapped to Layout.Alignment in sticker_save and reset to 0 by textFontHide.
     */
    private int textAline = 0;
    private RewardedVideoAd mRewardedVideoAd;
    RecyclerView font_recycle;
    private boolean TextFont = false;
    private String[] listfont;
    /**
     * onOff is true while the text panel is open, so back closes the panel instead of leaving.
     * deleted is true while a render reports progress and is cleared when it ends.
     */
    boolean fillad = false, deleted = false, onOff = false;
    /**
     * video_w and video_h stay 0 until the player's onPrepared runs. Stickerset passes them as the
     * overlay size.
     */
    private int video_h;
    private int video_w;
    int duration;
    private ConstraintLayout parentContsraint;
    public Runnable mRunnable;
    public long WAITING_TIME = 4000L;
    public long mAdStartSec = 500L;
    public long mAdWaitSec = WAITING_TIME;
    public Handler mmHandler = new Handler();
    public boolean isRewarded = false;

    /**
     * Cleared while a render is in progress so onBackPressed refuses to leave, and set again on
     * success or failure.
     */
    private boolean back=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickers);
        MyFont.FONT_SUB.overrideFonts(getApplicationContext(), findViewById(android.R.id.content));

        LinearLayout bannerLayout = findViewById(R.id.banner_top);
        Method.BannerAd(getApplicationContext(), bannerLayout);
        mVideoPath = getIntent().getStringExtra("path");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.mRelativeEmojis = findViewById(R.id.mRelativeEmojis);
        this.mRmain = findViewById(R.id.mRmain);
        this.mVideoEdit = findViewById(R.id.videoEdit);


        // Reads the video's size from its metadata before the player is ready, so the preview can
        // be shaped at once. Integer.parseInt throws if either metadata value is missing.
        MediaMetadataRetriever r = new MediaMetadataRetriever();

        r.setDataSource(mVideoPath);
        int width = Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        try {
            r.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        parentContsraint = findViewById(R.id.parentContsraint);
        // Formats the ratio with up to four decimals using US symbols, so the decimal separator is
        // always a dot, as the ConstraintSet ratio string needs. For example, 1920x1080 gives
        // 1.7778.
        float aspectRatio = width / (float) height;
        DecimalFormat decim = new DecimalFormat("##.####", DecimalFormatSymbols.getInstance(Locale.US));
        String ratio = decim.format(aspectRatio);

        ConstraintSet set = new ConstraintSet();
        set.clone(parentContsraint);
        // For landscape video the "H," prefix makes the child's height follow its width, giving
        // "H,1.7778:1" for 1920x1080. For portrait video, 1080x1920 gives 0.5625, and "W,0.5625:1"
        // makes the width follow the height.
        if (width > height) {
            set.setDimensionRatio(R.id.child, "H," + ratio + ":1");
            /* called height*/
        } else {
            set.setDimensionRatio(R.id.child, "W," + ratio + ":1"); /* called width*/
        }
        set.applyTo(parentContsraint);

        Log.e("ratios", "  =  " + ratio + "  =   " + aspectRatio);

        this.mVideoEdit.setVideoURI(Uri.parse(mVideoPath));
        // Seeks to one second so the view shows a frame rather than a blank surface before
        // playback.
        mVideoEdit.seekTo(1000);

        // Once the player is ready, stores the decoded size for the render and reapplies the
        // ratio. The ratio comes from the player's size, while the H/W choice still compares the
        // metadata width and height captured above.
        this.mVideoEdit.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {

                video_w = mp.getVideoWidth();
                video_h = mp.getVideoHeight();


                float aspectRatio = video_w / (float) video_h;
                DecimalFormat decim = new DecimalFormat("##.####", DecimalFormatSymbols.getInstance(Locale.US));
                String ratio = decim.format(aspectRatio);

                ConstraintSet set = new ConstraintSet();
                set.clone(parentContsraint);
                if (width > height) {
                    set.setDimensionRatio(R.id.child, "H," + ratio + ":1"); /* called height*/
                } else {
                    set.setDimensionRatio(R.id.child, "W," + ratio + ":1"); /* called width*/
                }
                set.applyTo(parentContsraint);


            }
        });


        cVideoPlay = findViewById(R.id.cVideoPlay);
        cVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoEdit.start();
                // The play and pause icons use selected state to show which one is active, so each
                // click sets one and clears the other.
                cVideoPlay.setSelected(true);
                cVideoPause.setSelected(false);
            }
        });

        cVideoPause = findViewById(R.id.cVideoPause);
        cVideoPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoEdit.pause();
                cVideoPause.setSelected(true);
                cVideoPlay.setSelected(false);
            }
        });

        stickerView = findViewById(R.id.sticker_view);

        // Each corner icon gets its own event: delete, zoom or horizontal flip. The int argument
        // is passed through to BitmapStickerIcon.
        BitmapStickerIcon closeIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_close_white_18dp),
                0);
        closeIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon scaleIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_scale_white_18dp),
                3);
        scaleIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_flip_white_18dp),
                1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        stickerView.setIcons(Arrays.asList(closeIcon,scaleIcon, flipIcon));
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        // Left unlocked for editing; saveImage locks it only while capturing the bitmap.
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        // Each callback only logs; no sticker event changes activity state.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerAdded");

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerClicked");
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDragFinished");
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerTouchedDown");
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                Log.d(TAG, "onDoubleTapped: double tap will be with two click");
            }
        });

        this.mPickPhoto = findViewById(R.id.mPickPhoto);
        this.mPickPhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the gallery for a single image; the chosen item arrives in
                // onActivityResult under REQ_CODE_PICK_IMAGEFILE.
                Intent pickFileIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(pickFileIntent, getString(R.string.select_image_file_title)), REQ_CODE_PICK_IMAGEFILE);
            }
        });
        this.mPickEmoji = findViewById(R.id.mPickEmoji);
        this.mPickEmoji.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Shows the emoji grid; onEmojisClickListner hides it again once an emoji is
                // chosen.
                mRelativeEmojis.setVisibility(View.VISIBLE);
            }
        });
        // Fills emojis[0..107] with the ids of drawables s_347 to s_454. A name with no matching
        // drawable stores 0.
        for (int i = 0; i < emojis.length; i++) {
            emojis[i] = getResources().getIdentifier("drawable/s_" + (i + 347), null, getPackageName());
        }
        ((GridView) findViewById(R.id.mEmojisGridView)).setAdapter(new emojisAdapter(this, this.emojis, this));

        mRelativeTexts = findViewById(R.id.mRelativeTexts);
        mPickText = findViewById(R.id.mPickText);
        mPickText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Marks the text panel as open so onBackPressed routes to textFontHide, and hides
                // the main toolbar while editing.
                onOff = true;
                mRelativeTexts.setVisibility(View.VISIBLE);
                mRmain.setVisibility(View.GONE);

            }
        });
        font_recycle = findViewById(R.id.font_recycle);
        setText = findViewById(R.id.setText);
        edtxt_font = findViewById(R.id.edtxt_font);
        final_txt = findViewById(R.id.final_txt);
        edtxt_font.setFocusable(true);
        edTxt_forus = findViewById(R.id.edTxt_forus);
        shadow_hid_show = findViewById(R.id.shadow_hid_show);
        text_align = findViewById(R.id.text_align);
        final_color = findViewById(R.id.final_color);
        font_s = findViewById(R.id.txt_fontStyle);
        cancel = findViewById(R.id.cancel);
        edTxt_forus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtxt_font.setVisibility(View.VISIBLE);
                font_recycle.setVisibility(View.GONE);
                edtxt_font.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Forces the soft keyboard up for the text field, which the font and colour
                // buttons hide again.
                imm.toggleSoftInputFromWindow(edtxt_font.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

            }
        });

        shadow_hid_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the preview shadow. The values 1.6 radius, 4,4 offset and white are
                // repeated in sticker_save's set3d call, so change both together.
                if (shadow_show) {
                    shadow_hid_show.setImageDrawable(getResources().getDrawable(R.drawable.shadow_unpress));
                    shadow_show = false;
                    final_txt.setShadowLayer(0, 0, 0, Color.WHITE);
                } else {
                    shadow_hid_show.setImageDrawable(getResources().getDrawable(R.drawable.shadow_press));
                    shadow_show = true;
                    final_txt.setShadowLayer(1.6f, 4, 4, Color.WHITE);
                }
            }
        });

        text_align.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles the alignment centre, then right, then left, then centre again, updating
                // the icon, the state and the preview gravity in step.
                if (textAline == 0) {
                    text_align.setImageDrawable(getResources().getDrawable(R.drawable.right));
                    textAline = 1;
                    final_txt.setGravity(Gravity.RIGHT);
                } else if (textAline == 1) {

                    text_align.setImageDrawable(getResources().getDrawable(R.drawable.left));
                    textAline = 2;
                    final_txt.setGravity(Gravity.LEFT);

                } else if (textAline == 2) {
                    text_align.setImageDrawable(getResources().getDrawable(R.drawable.center));
                    textAline = 0;
                    final_txt.setGravity(Gravity.CENTER_HORIZONTAL);


                }

            }
        });
        // Swaps the text field for the recycler and fills it with colour swatches. The adapter is
        // built in mode 2, which onCenterImageChange treats as a colour pick. The horizontal
        // layout manager set just before the adapter is the one in effect.
        final_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtxt_font.setVisibility(View.GONE);
                font_recycle.setVisibility(View.VISIBLE);
                hideDefaultKeyboard();

                font_recycle.setHasFixedSize(true);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                font_recycle.setLayoutManager(mLayoutManager);
                textAdapter mColorAdapter = new textAdapter(getApplicationContext(), listColor, StickersActivity.this, 2);
                font_recycle.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                font_recycle.setAdapter(mColorAdapter);

            }
        });
        // Swaps the text field for the recycler and lets loadFont fill it with font choices.
        font_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtxt_font.setVisibility(View.GONE);
                font_recycle.setVisibility(View.VISIBLE);
                hideDefaultKeyboard();
                loadFont();
            }
        });
        edtxt_font.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors each edit into final_txt; sticker_save reads its text and typeface from
                // final_txt, not from the edit field.
                final_txt.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textFontHide();
            }
        });
        setText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text closes the panel without adding a sticker; any other text becomes a
                // sticker and the panel then closes.
                if (edtxt_font.getText().toString().equals("")) {
                    hideDefaultKeyboard();
                    textFontHide();
                } else {
                    hideDefaultKeyboard();
                    sticker_save();
                }

            }
        });

        this.mSaveVideo = findViewById(R.id.mSaveVideo);
        this.mSaveVideo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Renders only when at least one sticker exists, pausing playback first.
                if (!stickerView.isNoneSticker()) {
                    if (mVideoEdit.isPlaying()) mVideoEdit.pause();
                    Stickerset();
                    Method.ShowAt20Sec();

                } else {
                    Toast.makeText(StickersActivity.this.getApplicationContext(), StickersActivity.this.getResources().getString(R.string.select_sticker), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Captures the sticker layer to a PNG, then asks EpEditor to draw that image over the source
     * video into a new MP4. Progress, success and failure come back through OnEditorListener.
     */
    private void Stickerset() {
        imgPath = saveImage();

        // Same temp folder that getFilename writes the PNG into; it is handed to
        // Containers.deleteFiles when the render ends either way.
        final File folderStr = new File(Environment.getExternalStorageDirectory().getPath(), getResources().getString(R.string.app_name) +
                "/" + getResources().getString(R.string.temp_folder));

        // Joins two random draws in 0..9999 with no padding, so 42 and 907 give "...-42907.mp4"
        // and the name length varies.
        String name = "video-" + getResources().getString(R.string.images_add) + "-" + new Random().nextInt(10000) + new Random().nextInt(10000) + ".mp4";
        // The output sits directly under the app folder, outside the temp folder passed to
        // Containers.deleteFiles.
        final String mVideoOutFile = Environment.getExternalStorageDirectory().getPath()
                + "/" + getResources().getString(R.string.app_name) +
                "/" + name;
        EpVideo epVideo = new EpVideo(mVideoPath);
        // The overlay starts at 0,0 and uses the player's video size from onPrepared. That size is
        // 0x0 if saving happens before the player is ready.
        epVideo.addDraw(new EpDraw(imgPath, 0, 0, video_w, video_h, false));
        EpEditor.exec(epVideo, new EpEditor.OutputOption(mVideoOutFile), new OnEditorListener() {
            @Override
            public void onSuccess() {
                // Runs on the main thread because it clears window flags and calls finish().
                // Re-enabling touches and setting back lets the user act again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Log.e("StickerActivity", "StickerActivity***************************  onSuccess   2");
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        Containers.deleteFiles(folderStr);
                        deleted = false;
                        back=true;
                        finish();
                    }
                });
            }

            @Override
            public void onFailure() {
                // Resets deleted and back so the user can retry or leave, and lifts the touch
                // block that onProgress set.
                Containers.deleteFiles(folderStr);
                deleted = false;
                back=true;
                Log.e("StickerActivity", "StickerActivity***************************  onFailure   1");
                Toast.makeText(getApplicationContext(), "please try again", Toast.LENGTH_SHORT).show();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onProgress(final float progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each progress report marks the render as running, blocks back and
                        // refreshes the loading views through Utilitis with the current value and
                        // output path.
                        deleted = true;
                        Log.w("StickerActivity", "StickerActivity***************************  onProgress" + progress);
                        Log.e("Loading_Video", "" + progress);
                        back=false;
                        ProgressBar progressBar = findViewByIdAndCast(R.id.progressDownload);
                        TextView txtProgress = findViewByIdAndCast(R.id.txtProgress);
                        RelativeLayout loadingRelativeLayout = findViewByIdAndCast(R.id.loadingRelativeLayout);
                        // Block touches while the video is being rendered
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        new Utilitis(getApplicationContext(), loadingRelativeLayout, progressBar, txtProgress, progress, mVideoOutFile);

                    }


                });
            }
        });

    }

    private void sticker_save() {
        // Builds a text sticker from the preview's current text, typeface, colour, alignment and
        // shadow, adds it to stickerView, then resets the panel.
        TextSticker sticker = new TextSticker(StickersActivity.this);
        String textFont = final_txt.getText().toString();
        Typeface typeface = final_txt.getTypeface();
        // A stored colour of 0, which is also Color.TRANSPARENT, counts as unset and falls back to
        // black.
        int color = Containers.getColors() == 0 ? Color.BLACK : Containers.getColors();
        sticker.setText(textFont);
        sticker.setTextColor(color);
        sticker.setTypeface(typeface);
        // Maps textAline to layout alignment: 0 centre, 1 ALIGN_OPPOSITE, which is right in
        // left-to-right text, and 2 ALIGN_NORMAL.
        if (textAline == 0) {
            sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        } else if (textAline == 1) {
            sticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
        } else if (textAline == 2) {
            sticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
        }
        // Runs after text, typeface and alignment are set, so the sizing sees the final values.
        sticker.resizeText();
        if (shadow_show) {
            sticker.set3d(1.6f, 4, 4, Color.WHITE);
        }
        stickerView.addSticker(sticker);
        textFontHide();
    }

    /**
     * Returns the text panel to its defaults for the next use: empty text, no shadow, centred,
     * black in both the preview and Containers. It also shows the main toolbar and clears onOff so
     * back leaves normally.
     */
    private void textFontHide() {
        hideDefaultKeyboard();
        mRmain.setVisibility(View.VISIBLE);
        mRelativeTexts.setVisibility(View.GONE);
        edtxt_font.setText("");
        shadow_show = false;
        final_txt.setShadowLayer(0, 0, 0, Color.WHITE);
        shadow_hid_show.setImageDrawable(getResources().getDrawable(R.drawable.shadow_unpress));
        text_align.setImageDrawable(getResources().getDrawable(R.drawable.center));
        textAline = 0;
        font_recycle.setVisibility(View.GONE);
        edtxt_font.setVisibility(View.VISIBLE);
        final_txt.setGravity(Gravity.CENTER_HORIZONTAL);
        final_txt.setTextColor(Color.BLACK);
        Containers.setColors(Color.BLACK);
        TextFont = false;
        onOff = false;


    }

    /**
     * Lists the asset "fonts" folder and prefixes each entry with "fonts/" so onCenterImageChange
     * can pass it straight to Typeface.createFromAsset. The list is reread on each call, so the
     * prefix is never applied twice. If listing fails, the recycler is left as it was.
     */
    private void loadFont() {
        try {
            listfont = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listfont != null) {
            for (int i = 0; i < listfont.length; i++) {
                listfont[i] = "fonts/" + listfont[i];
            }

            font_recycle.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            font_recycle.setLayoutManager(mLayoutManager);
            FontAdapter mFontAdapter = new FontAdapter(getApplicationContext(), listfont, StickersActivity.this, 1);
            font_recycle.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            font_recycle.setAdapter(mFontAdapter);

        }

    }

    /**
     * Hides the keyboard using the text field's window token; used by every path that leaves text
     * entry.
     */
    private void hideDefaultKeyboard() {
        ((InputMethodManager) getApplication().getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edtxt_font.getWindowToken(), 0);
    }

    /**
     * Captures the mSaveImages layout into a bitmap. The copy is made before the drawing cache is
     * disabled, because disabling it releases the cached bitmap. The sticker view is locked during
     * the capture and unlocked afterwards.
     */
    public String saveImage() {
        stickerView.setLocked(true);
        RelativeLayout layout = findViewById(R.id.mSaveImages);
        layout.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(layout.getDrawingCache());
        layout.setDrawingCacheEnabled(false);
        stickerView.setLocked(false);
        return saveImageFile(bitmap);
    }

    /**
     * Writes the bitmap as PNG, where the quality value has no effect. The path is returned even
     * when writing throws, so the caller gets a name whether or not the file was written.
     */
    public String saveImageFile(Bitmap bitmap) {
        String filename = getFilename();
        try {
            FileOutputStream out = new FileOutputStream(filename);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filename;
    }

    /**
     * Creates the temp folder under the app folder if needed and names the file by the current
     * time in milliseconds, such as "1700000000000.png".
     */
    private String getFilename() {
        File file = new File(Environment.getExternalStorageDirectory().getPath(),
                getResources().getString(R.string.app_name) + "/" + getResources().getString(R.string.temp_folder));
        if (!file.exists()) file.mkdirs();
        return file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        // Handles only a successful image pick that carries a URI.
        if (requestCode == REQ_CODE_PICK_IMAGEFILE && resultCode == RESULT_OK && dataIntent != null && dataIntent.getData() != null) {
            Uri imageUri = dataIntent.getData();
            String[] mFilePathColumn = {MediaStore.Images.Media.DATA};
            // Asks the provider for the image's file path column, because the sticker is decoded
            // from a file path rather than the URI.
            Cursor mCursor = getContentResolver().query(imageUri, mFilePathColumn, null, null, null);
            int mColumn = mCursor.getColumnIndex(mFilePathColumn[0]);
            String imagePath = mColumn >= 0 && mCursor.moveToFirst() ? mCursor.getString(mColumn) : null;
            mCursor.close();
            // A provider with no "_data" column or no row gives no file, and nothing is added.
            if (imagePath == null) {
                return;
            }
            // The decoded image becomes a drawable sticker at the centre, and the video is moved
            // back to its one-second preview frame.
            Bitmap pickedBitmap = BitmapFactory.decodeFile(imagePath);

            BitmapDrawable bitmapDrawable = new BitmapDrawable(pickedBitmap);
            stickerView.addSticker(new DrawableSticker(bitmapDrawable), StickerView.CENTER);
            mVideoEdit.seekTo(1000);
            Log.e("audio_url", "file  " + imageUri);

        }
    }

    @Override
    public void onEmojisClickListner(int img) {
        mRelativeEmojis.setVisibility(View.GONE);
        // Closes the grid and adds the tapped drawable as a sticker with the position argument 24.
        stickerView.addSticker(new DrawableSticker(getResources().getDrawable(img)), 24);
    }

    @Override
    public void onCenterImageChange(int position, int mode) {
        // The adapters pass their mode back: 2 from the colour adapter, where position is used as
        // the colour int and saved in Containers for sticker_save, and 1 from the font adapter,
        // where position indexes listfont.
        if (mode == 2) {
            final_txt.setTextColor(position);
            Containers.setColors(position);
        } else if (mode == 1) {
            final_txt.setTypeface(Typeface.createFromAsset(getAssets(), listfont[position]));

        }

    }

    @Override
    protected void onResume() {
        // Restores the one-second preview frame when the activity returns to the foreground.
        mVideoEdit.seekTo(1000);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // An open text panel is closed first. Otherwise back leaves only when no render is
        // running, and shows a message while one is.
        if (onOff) {
            textFontHide();
        } else if(back){
            super.onBackPressed();
        }else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.progress_end), Toast.LENGTH_LONG).show();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T findViewByIdAndCast(int id) {
        return  (T) findViewById(id);
    }

    /**
     * Goes through onBackPressed so the close control follows the same rules as the back key.
     */
    public void exit(View view) {
        onBackPressed();
    }
}
