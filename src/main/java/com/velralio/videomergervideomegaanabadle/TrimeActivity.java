/*
 * Lets the user pick a start and end point within one video and writes that span to a new file.
 * The path arrives as the "path" intent extra; once the VideoView is prepared, its duration
 * becomes the maximum of both the playback bar and the range bar. The range bar's onChanged
 * listener copies the selection into mVideoStarting and mVideoStoping, seeks there and refreshes
 * the three time labels. Two wheels move either end of the range by 200 ms per rotation event,
 * play runs only the selected span, and save passes the span in seconds to EpEditor, whose
 * callbacks toggle the back flag and the window's touch blocking.
 */
package com.velralio.videomergervideomegaanabadle;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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

import com.github.guilhe.rangeseekbar.SeekBarRangedView;
import com.github.shchurov.horizontalwheelview.HorizontalWheelView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.velralio.videomergervideomegaanabadle.Utils.Method;
import com.velralio.videomergervideomegaanabadle.Utils.MyFont;
import com.velralio.videomergervideomegaanabadle.Utils.Utilitis;
import com.velralio.videomergervideomegaanabadle.VideoHandles.EpEditor;
import com.velralio.videomergervideomegaanabadle.VideoHandles.EpVideo;
import com.velralio.videomergervideomegaanabadle.VideoHandles.OnEditorListener;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class TrimeActivity extends AppCompatActivity {

    /**
     * Last angles seen from the two wheels; each wheel listener compares the new angle with its
     * value to choose a direction. Being static, they start at 0.0 and keep their values across
     * instances of this screen.
     */
    public static double startdegree, enddegree;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * onCreate replaces this with the intent's "path" extra before the VideoView and EpVideo read
     * it.
     */
    private String mVideoPath = "/storage/emulated/0/Lyrical.ly_2018081115031448.mp4";
    private VideoView mVideoEdit;
    private int video_w, video_h;
    /**
     * Range start and end in milliseconds, set only in the range bar's onChanged, so both stay 0
     * until the user changes the range.
     */
    private long mVideoStarting;
    private long mVideoStoping;
    private long mVideoDuration;
    ValueAnimator valueAnimator;
    private Runnable mStopRunnable;
    private IndicatorSeekBar timeVideo;
    private SeekBarRangedView mVideoLength;
    private HorizontalWheelView startVideo, endVideo;
    private TextView startTime, endTime, trimTime;
    private ImageView mSaveTrimeVideo;
    private ImageView cVideoPause, cVideoPlay, saveBtn, mAudioPick;
    public long WAITING_TIME = 4000;
    public long mAdStartSec = 500;
    public long mAdWaitSec = WAITING_TIME;
    public Handler mmHandler = new Handler();
    public Runnable mRunnable;
    public boolean isRewarded = false;
    /**
     * Turns false while EpEditor reports progress, which makes onBackPressed show a toast instead
     * of leaving; onSuccess and onFailure set it back to true.
     */
    private boolean back = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trime);


        MyFont.FONT_SUB.overrideFonts(this, findViewById(android.R.id.content));

        LinearLayout layout = findViewById(R.id.banner_top);
        Method.BannerAd(getApplicationContext(), layout);

        Intent in = getIntent();
        mVideoPath = in.getStringExtra("path");


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        timeVideo = findViewById(R.id.timeVideo);
        mVideoLength = findViewById(R.id.mVideoLength);
        startVideo = findViewById(R.id.startVideo);
        endVideo = findViewById(R.id.endVideo);

        startTime = findViewById(R.id.startTime);

        endTime = findViewById(R.id.endTime);

        trimTime = findViewById(R.id.trimTime);

        mSaveTrimeVideo = findViewById(R.id.mSaveTrimeVideo);


        // The bar stays disabled until onPrepared has set its maximum to the video duration.
        timeVideo.setEnabled(false);

        cVideoPlay = findViewById(R.id.cVideoPlay);
        cVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Playback always restarts at the range start, not where the player last stopped.
                mVideoEdit.seekTo((int) mVideoStarting);
                mVideoEdit.start();
                timeVideo.setProgress(mVideoStarting);
                int time = (int) mVideoStarting;
                Log.e("mVideo_new_starts", "video play new duration : " + mVideoEdit.getCurrentPosition() + "         int time : " + time);
                cVideoPlay.setSelected(true);
                cVideoPause.setSelected(false);

                // Length of the span in ms; with a range of 2000 to 7500 the pause below is posted
                // to run 5500 ms later.
                final int mStopVideo = ((int) mVideoStoping) - ((int) mVideoStarting);

                mStopRunnable = new Runnable() {
                    public void run() {
                        mVideoEdit.pause();
                        Log.e("Stoping", "Video strime stop :   " + mStopVideo);
                    }
                };
                // The runnable is posted on the VideoView, which is why the pause handler can
                // remove it from there.
                mVideoEdit.postDelayed(mStopRunnable, mStopVideo);

                // The animator walks the playback bar from the selected minimum to the maximum
                // with a duration equal to the span, so it moves at playback speed: a range of
                // 2000 to 7500 animates 2000 through 7500 over 5500 ms.
                valueAnimator = ValueAnimator.ofInt(Math.round(mVideoLength.getSelectedMinValue()), Math.round(mVideoLength.getSelectedMaxValue()));

                valueAnimator.setDuration(Math.round(mVideoLength.getSelectedMaxValue()) - Math.round(mVideoLength.getSelectedMinValue()));

                Log.e("Durationss", "" + (Math.round(mVideoLength.getSelectedMaxValue()) - Math.round(mVideoLength.getSelectedMinValue())));

                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        timeVideo.setProgress((int) animation.getAnimatedValue());
                        // On the final frame the player is paused and rewound to the range start,
                        // ready for the next play; this acts as a second stop alongside
                        // mStopRunnable.
                        if (animation.getCurrentPlayTime() >= animation.getDuration()) {

                            if (mVideoEdit != null) {
                                mVideoEdit.pause();
                                mVideoEdit.seekTo(Math.round(mVideoLength.getSelectedMinValue()));
                            }

                        }
                    }
                });

                valueAnimator.start();
            }
        });

        cVideoPause = findViewById(R.id.cVideoPause);
        cVideoPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoEdit.pause();
                // The pending stop of this playback must not cut a later one short.
                mVideoEdit.removeCallbacks(mStopRunnable);
                cVideoPause.setSelected(true);
                cVideoPlay.setSelected(false);
                // the animator only exists once play has been pressed
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                }
            }
        });

        timeVideo.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

                // Pauses only when the reported progress exceeds the bar's maximum; seeking within
                // range does not move the video.
                if (timeVideo.getProgressFloat() > (timeVideo.getMax())) {
                    if (mVideoEdit != null) {
                        if (mVideoEdit.isPlaying()) {
                            mVideoEdit.pause();


                        }
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        mVideoEdit = findViewById(R.id.videoEdit);
        mVideoEdit.setVideoURI(Uri.parse(mVideoPath));
        mVideoEdit.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Duration in milliseconds, the unit both bars and the range values use.
                mVideoDuration = mp.getDuration();

                video_w = mp.getVideoWidth();
                video_h = mp.getVideoHeight();
                Log.e("Video_w_h", "  =  " + video_w + "  =   " + video_h);

                timeVideo.setMax(mVideoDuration);
                timeVideo.setMin(0);
                timeVideo.setEnabled(true);

                mVideoLength.setMaxValue(mVideoDuration);

                Log.e("mVideo_duration", "  Duration :   " + mVideoDuration);

            }
        });

        mVideoLength.setOnSeekBarRangedChangeListener(new SeekBarRangedView.OnSeekBarRangedChangeListener() {
            @Override
            public void onChanged(SeekBarRangedView rangedSeekBar, float minValue, float maxValue) {
                // Rounded to whole milliseconds; seeking on each change shows the frame at the new
                // start.
                mVideoStarting = Math.round(minValue);
                mVideoStoping = Math.round(maxValue);
                if (mVideoEdit != null) {
                    mVideoEdit.seekTo((int) mVideoStarting);
                }

                startTime.setText("Start : " + formatTime(Math.round(minValue)));

                endTime.setText("End : " + formatTime(Math.round(maxValue)));

                trimTime.setText("Trim : " + formatTime(Math.round(maxValue) - Math.round(minValue)));

                timeVideo.setProgress(mVideoStarting);


                Log.e("mVideoLengthBar", "   min :   " + minValue + "    max :    " + maxValue);
                Log.e("mVideo_new_starting", "New start :  " + mVideoStarting);


            }

            @Override
            public void onChanging(SeekBarRangedView rangedSeekBarView, float minValue, float maxValue) {

            }
        });

        startVideo.setListener(new HorizontalWheelView.Listener() {
            @Override
            public void onRotationChanged(double radians) {
                long newStart;
                // The current angle, rounded to whole degrees, is compared with the unrounded
                // previous angle: a larger value moves the start 200 ms earlier, otherwise 200 ms
                // later, however far the wheel turned. With start 3000, an angle of 10.4 (rounded
                // to 10) against a previous 9.6 gives 2800.
                if (Double.compare(Math.round(startVideo.getDegreesAngle()), startdegree) > 0) {
                    newStart = Math.round(mVideoLength.getSelectedMinValue()) - 200;
                } else {
                    newStart = Math.round(mVideoLength.getSelectedMinValue()) + 200;
                }
                mVideoLength.setSelectedMinValue(newStart);
                // The unrounded angle is stored for the next comparison.
                startdegree = startVideo.getDegreesAngle();

                Log.e("weeel_start", newStart + "");
            }
        });
        endVideo.setListener(new HorizontalWheelView.Listener() {
            @Override
            public void onRotationChanged(double radians) {
                long newEnd;
                // Same rule as the start wheel: a larger rounded angle moves the end 200 ms
                // earlier, otherwise 200 ms later.
                if (Double.compare(Math.round(endVideo.getDegreesAngle()), enddegree) > 0) {
                    newEnd = Math.round(mVideoLength.getSelectedMaxValue()) - 200;
                } else {
                    newEnd = Math.round(mVideoLength.getSelectedMaxValue()) + 200;
                }
                mVideoLength.setSelectedMaxValue(newEnd);
                enddegree = endVideo.getDegreesAngle();
                Log.e("weeel_end", newEnd + "");
            }
        });

        mSaveTrimeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoTrim();
                Method.ShowAt20Sec();
            }
        });


    }


    private void VideoTrim() {

        // The selected values are floats, so fractions survive: a range of 2500 to 7750 gives a
        // start of 2.5 s and a length of 5.25 s.
        float mVideoStartSec = mVideoLength.getSelectedMinValue() / 1000;
        float mTrimLengthSec = (mVideoLength.getSelectedMaxValue() - mVideoLength.getSelectedMinValue()) / 1000;

        // Pausing keeps the preview from running on while the export works.
        if (mVideoEdit.isPlaying())
            mVideoEdit.pause();

        Log.e("last_start_end", "    start :  " + mVideoStartSec + "    trime time :    " + mTrimLengthSec);
        // Video Trime Code

        String mVideoOutPutFilename = "video-" + getResources().getString(R.string.trim_add) + "-" + new Random().nextInt(10000) + new Random().nextInt(10000) + ".mp4";
        // The file goes into a folder named after the app under the external storage root; the
        // name joins two random numbers from 0 to 9999 with no separator, so 42 and 1337 give
        // "...-421337.mp4".
        final String mVideoOutFile = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name) + "/" + mVideoOutPutFilename;
        EpVideo epVideo = new EpVideo(mVideoPath);
        // Start and length are both passed in seconds, as computed above.
        epVideo.clip(mVideoStartSec, mTrimLengthSec);
        EpEditor.exec(epVideo, new EpEditor.OutputOption(mVideoOutFile), new OnEditorListener() {
            @Override
            public void onSuccess() {

                Log.e("TrimeActivity", "TrimeActivity***************************  onSuccess   1");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("TrimeActivity", "TrimeActivity***************************  onSuccess   2");


                        // Restores touch input, which each progress update turned off, before the
                        // screen closes.
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        finish();
                        back = true;
                    }
                });

            }

            @Override
            public void onFailure() {

                Log.e("TrimeActivity", "TrimeActivity***************************  onFailure   1");
                // Back navigation and touch are restored so the user can try again or leave.
                back = true;
                Toast.makeText(getApplicationContext(), "please try again", Toast.LENGTH_SHORT).show();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


            }

            @Override
            public void onProgress(final float progress) {

                Log.e("TrimeActivity", "TrimeActivity***********---------------------------------------onProgress");

                runOnUiThread(new Runnable() {
                    public void run() {
                        Log.w("TrimeActivity", "TrimeActivity***************************  onProgress" + progress);

                        Log.e("Loading_Video", progress + "");

                        // Every progress update blocks touches on the whole window and disables
                        // back; only onSuccess or onFailure clear both.
                        back = false;

                        //-------------------progress_bar-----------------------------
                        ProgressBar progressDownload = findViewByIdAndCast(R.id.progressDownload);
                        TextView txtProgress = findViewByIdAndCast(R.id.txtProgress);
                        RelativeLayout loadingRelativeLayout = findViewByIdAndCast(R.id.loadingRelativeLayout);
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // A new Utilitis is built for each progress value and is given the loading
                        // layout, bar, label, progress and output path.
                        new Utilitis(getApplicationContext(), loadingRelativeLayout, progressDownload, txtProgress, progress, mVideoOutFile);
                    }
                });


            }


        });


    }


    public static String formatTime(long millis) {
        // Hours wrap at 24 and minutes and seconds at 60; 3725000 ms formats as 01:02:05.
        long hours = TimeUnit.MILLISECONDS.toHours(millis) % 24;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * The type parameter lets the result be assigned to any View subtype without a cast at the
     * call site.
     */
    private <T extends View> T findViewByIdAndCast(int resId) {
        return  findViewById(resId);
    }

    /**
     * Going through onBackPressed means the export guard on back also applies to this view's
     * handler.
     */
    public void exit(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (back) {
            super.onBackPressed();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.progress_end), Toast.LENGTH_LONG).show();
        }
    }

}
