/*
 * Lets the user preview the video named by the "path" extra, pick an audio track from the media
 * store, and export a copy with that audio mixed in through EpEditor.music. The pick result fills
 * mAudioPath in onActivityResult, and the save button refuses to start until it is set. During the
 * export, progress callbacks mark the screen busy, block touches and hand the progress to
 * Utilitis. Success closes the screen, and failure unblocks it with a toast. The back field is
 * shared between those callbacks and onBackPressed.
 */
package com.velralio.videomergervideomegaanabadle;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.velralio.videomergervideomegaanabadle.Utils.Method;
import com.velralio.videomergervideomegaanabadle.Utils.MyFont;
import com.velralio.videomergervideomegaanabadle.Utils.Utilitis;
import com.velralio.videomergervideomegaanabadle.VideoHandles.EpEditor;
import com.velralio.videomergervideomegaanabadle.VideoHandles.OnEditorListener;

import java.util.Random;

/**
 * Add-music screen. Plays the "path" video, lets the user pick an audio file from the media store,
 * and exports the video with that music mixed into its sound.
 */
public class AudioActivity extends AppCompatActivity {

    /**
     * Matched in onActivityResult to recognise the audio pick result.
     */
    private int REQUEST_AUDIO = 201;
    private String mVideoPath;
    /**
     * File path of the picked audio; null until a pick returns.
     */
    private String mAudioPath;
    private VideoView mVideoEdit;
    private ImageView cVideoPlay, cVideoPause, mAudioPick, mSaveVideo;
    /**
     * False from the first export progress update until success or failure. While false, back
     * navigation shows a toast instead of leaving.
     */
    private boolean back = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        MyFont.FONT_SUB.overrideFonts(getApplicationContext(), findViewById(android.R.id.content));
        // The same string is parsed as the preview URI and passed as the input path to
        // EpEditor.music.
        mVideoPath = getIntent().getStringExtra("path");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LinearLayout linearLayout = findViewById(R.id.banner_top);
        Method.BannerAd(getApplicationContext(), linearLayout);

        mVideoEdit = findViewById(R.id.videoEdit);
        mVideoEdit.setVideoURI(Uri.parse(mVideoPath));

        cVideoPlay = findViewById(R.id.cVideoPlay);
        cVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVideoEdit.start();
                // Play and pause keep opposite selected states, so only the last pressed button
                // shows as active.
                cVideoPlay.setSelected(true);
                cVideoPause.setSelected(false);
            }
        });
        cVideoPause = findViewById(R.id.cVideoPause);
        cVideoPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVideoEdit.pause();
                cVideoPause.setSelected(true);
                cVideoPlay.setSelected(false);
            }
        });

        mAudioPick = findViewById(R.id.mAudioPick);
        mAudioPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                // The chooser lets the user pick the app; its result comes back tagged with
                // REQUEST_AUDIO.
                startActivityForResult(Intent.createChooser(i, "Select Audio"), REQUEST_AUDIO);
            }
        });

        mSaveVideo = findViewById(R.id.mSaveVideo);
        mSaveVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a picked audio no export starts; only a toast appears.
                if (mAudioPath == null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_audio), Toast.LENGTH_SHORT).show();
                    return;
                }
                addMusic();
                Method.ShowAt20Sec();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result with no data URI fails these checks and leaves any earlier
        // mAudioPath as it was.
        if (requestCode == REQUEST_AUDIO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The picked audio is resolved to a file path through the "_data" column.
            String[] mFilePathColumn = {MediaStore.Audio.Media.DATA};
            // A provider with no "_data" column or no row leaves no audio picked.
            Cursor mCursor = getContentResolver().query(data.getData(), mFilePathColumn, null, null, null);
            int mColumn = mCursor.getColumnIndex(mFilePathColumn[0]);
            // Only the first row is read.
            mAudioPath = mColumn >= 0 && mCursor.moveToFirst() ? mCursor.getString(mColumn) : null;
            mCursor.close();
            // The pick icon shows as selected exactly when a path was found.
            mAudioPick.setSelected(mAudioPath != null);
            Log.e("audio_url", "file  " + mAudioPath);
        }
    }

    private void addMusic() {
        // Pausing stops the preview from playing while the export runs.
        if (mVideoEdit.isPlaying()) {
            mVideoEdit.pause();
        }
        // Two random numbers from 0 to 9999 are joined with no separator; for example, 42 and 7
        // give "video-" + the audio_add text + "-427.mp4".
        String videoName = "video-" + getResources().getString(R.string.audio_add) + "-" + new Random().nextInt(10000) + new Random().nextInt(10000) + ".mp4";
        // The output path is a folder named after the app under the external storage root, plus
        // the generated name; the same string reaches Utilitis on each progress update.
        final String mVideoOutFile = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name) + "/" + videoName;
        // onSuccess and onProgress arrive on the worker thread; onFailure on the main thread.
        EpEditor.music(mVideoPath, mAudioPath, mVideoOutFile, 1.0f, 1.0f, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.e("AudioActivity", "AudioActivity***************************  onSuccess   1");
                // Because this callback runs off the main thread, the window flag change and
                // finish are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        finish();
                        back = true;
                    }
                });
            }

            @Override
            public void onFailure() {
                Log.e("AudioActivity", "AudioActivity***************************  onFailure   1");
                // Clearing FLAG_NOT_TOUCHABLE undoes what onProgress set, so the user can pick
                // again or leave.
                back = true;
                Toast.makeText(getApplicationContext(), "please try again", Toast.LENGTH_SHORT).show();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onProgress(final float progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.w("AudioActivity", "AudioActivity***************************  onProgress" + progress);
                        // Set on every progress update, so back stays blocked from the first
                        // update onward; an export that fails before any progress never blocks it.
                        back = false;
                        ProgressBar progressDownload = findViewById(R.id.progressDownload);
                        TextView txtProgress = findViewById(R.id.txtProgress);
                        RelativeLayout loadingRelativeLayout = findViewById(R.id.loadingRelativeLayout);
                        // Blocks all touches on the window until onSuccess or onFailure clears the
                        // flag.
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // A new Utilitis is built on each update with the current progress and the
                        // output path; the views are looked up again every time.
                        new Utilitis(getApplicationContext(), loadingRelativeLayout, progressDownload, txtProgress, progress, mVideoOutFile);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        // Each return to the screen jumps back to the 1 s preview frame.
        mVideoEdit.seekTo(1000);
        super.onResume();
    }

    public void exit(View view) {
        // Routes the layout's exit click through onBackPressed, so the export guard applies to it
        // too.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // While an export is running, back shows a message instead of leaving.
        if (back) {
            super.onBackPressed();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.progress_end), Toast.LENGTH_LONG).show();
        }
    }
}
