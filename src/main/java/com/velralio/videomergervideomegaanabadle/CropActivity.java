/*
 * Lets the user pick a rectangular region of a video and exports that region as a new MP4 file.
 * onCreate reads the video's pixel size and sizes the preview container to the video's aspect
 * ratio. It then lays a blank bitmap of the same size under a crop overlay, so the overlay's
 * rectangle is in video pixels. Preset buttons route through onClick to fix or free the overlay's
 * aspect ratio, and the play/pause buttons drive the VideoView preview. The save button calls
 * cropVideo, which hands the rectangle to EpEditor; its progress callbacks block touches and back
 * navigation through the shared back flag until success or failure clears them.
 */
package com.velralio.videomergervideomegaanabadle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.velralio.videomergervideomegaanabadle.Utils.Method;
import com.velralio.videomergervideomegaanabadle.Utils.MyFont;
import com.velralio.videomergervideomegaanabadle.Utils.Utilitis;
import com.velralio.videomergervideomegaanabadle.VideoHandles.EpEditor;
import com.velralio.videomergervideomegaanabadle.VideoHandles.EpVideo;
import com.velralio.videomergervideomegaanabadle.VideoHandles.OnEditorListener;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mCropSquare;
    private ImageView mCropPortrait;
    private ImageView mCropLandscape;
    private ImageView mCropCustome;
    private ImageView mCrop3_2;
    private VideoView mVideoEdit;
    private CropImageView cropImageView;
    private ImageView saveBtn;
    private ImageView mAudioPick;
    private String mVideoPath = "/storage/emulated/0/aa.mp4";
    private int video_w;
    private int video_h;
    private ConstraintLayout parentContsraint;
    private ImageView cVideoPlay;
    private ImageView cVideoPause;
    float number;
    private RewardedVideoAd mRewardedVideoAd;
    public long WAITING_TIME = 4000;
    public long mAdStartSec = 500;
    public long mAdWaitSec = WAITING_TIME;
    public Runnable mRunnable;
    public Handler mmHandler = new Handler();
    public boolean isRewarded = false;
    /**
     * True while back navigation is allowed; export progress clears it, and success or failure
     * sets it again.
     */
    private boolean back = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        MyFont.FONT_SUB.overrideFonts(getApplicationContext(), findViewById(android.R.id.content));
        // Replaces the field's default; the extra must be a local file path, since it goes to both
        // MediaMetadataRetriever.setDataSource(String) and Uri.parse.
        mVideoPath = getIntent().getStringExtra("path");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LinearLayout linearLayout = findViewById(R.id.banner_top);
        Method.BannerAd(getApplicationContext(), linearLayout);

        FrameLayout frameLayout = findViewById(R.id.nativeAd);
        UnifiedNativeAdView adView =  (UnifiedNativeAdView) getLayoutInflater()
                .inflate(R.layout.nativ_content_layout, null);
        Method.ShowNativAds(this,frameLayout,adView);

        mVideoEdit = findViewById(R.id.videoEdit);

        MediaMetadataRetriever mediaMetadataRetriever2 = new MediaMetadataRetriever();
        mediaMetadataRetriever2.setDataSource(mVideoPath);

        // Integer.parseInt throws NumberFormatException if the retriever reports no width or
        // height, so the path must point to a file with a readable video track.
        int videoWidth = Integer.parseInt(mediaMetadataRetriever2.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int videoHeight = Integer.parseInt(mediaMetadataRetriever2.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        try {
            mediaMetadataRetriever2.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        parentContsraint = findViewById(R.id.parentContsraint);
        // US symbols keep a dot as the decimal separator whatever the device locale, and the
        // pattern keeps at most four decimals.
        DecimalFormat decimalFormat2 = new DecimalFormat("##.####", DecimalFormatSymbols.getInstance(Locale.US));
        float ratios2 = (float) videoWidth / videoHeight;
        String aspectRatios2 = decimalFormat2.format(ratios2);
        ConstraintSet cs2 = new ConstraintSet();
        cs2.clone(parentContsraint);

        // Example: 1920x1080 gives ratio 1.7778 and "H,1.7778:1", so the child's height follows
        // its width; 1080x1920 gives "W,0.5625:1", so its width follows its height.
        if (videoWidth > videoHeight) {
            cs2.setDimensionRatio(R.id.child, "H," + aspectRatios2 + ":1");
        } else {
            cs2.setDimensionRatio(R.id.child, "W," + aspectRatios2 + ":1");
        }
        cs2.applyTo(parentContsraint);
        Log.e("croup_w_h_ow", "   :   " + videoWidth + "  =   " + videoHeight + "  =  " + Resources.getSystem().getDisplayMetrics().widthPixels + "  =  ");

        mVideoEdit.setVideoURI(Uri.parse(mVideoPath));
        // Once the player is prepared, the container ratio is computed again from the player's own
        // reported size, replacing the metadata-based ratio applied above.
        mVideoEdit.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Moves the preview to the one-second mark without starting playback.
                mVideoEdit.seekTo(1000);
                video_w = mp.getVideoWidth();
                video_h = mp.getVideoHeight();

                DecimalFormat decimalFormat = new DecimalFormat("##.####", DecimalFormatSymbols.getInstance(Locale.US));
                float ratios = (float) video_w / video_h;
                String aspectRatios = decimalFormat.format(ratios);
                ConstraintSet cs = new ConstraintSet();
                cs.clone(parentContsraint);
                if (video_w > video_h) {
                    cs.setDimensionRatio(R.id.child, "H," + aspectRatios + ":1");
                } else {
                    cs.setDimensionRatio(R.id.child, "W," + aspectRatios + ":1");
                }
                cs.applyTo(parentContsraint);
                Log.e("ratios", "  =  " + aspectRatios + "  =   " + ratios);
                Log.e("Video_w_h", "  =  " + video_w + "  =   " + video_h);
            }
        });

        cVideoPlay = findViewById(R.id.cVideoPlay);
        cVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVideoEdit.start();
                // Only one of the play/pause pair is marked selected at a time.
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

        // Blank bitmap sized like the video so crop coordinates map to video pixels
        Bitmap bitmap = Bitmap.createBitmap(videoWidth, videoHeight,Bitmap.Config.ALPHA_8);
        cropImageView = findViewById(R.id.CropImageView);
        // The overlay measures its crop rectangle against this bitmap; ALPHA_8 uses one byte per
        // pixel, so a 1920x1080 video needs about 2 MB here.
        cropImageView.setImageBitmap(bitmap);

        cropImageView.setGuidelines(CropImageView.DEFAULT_GUIDELINES);
        saveBtn = findViewById(R.id.mSaveVideo);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropVideo();
                Method.ShowAt20Sec();
            }
        });

        mCropCustome = findViewById(R.id.mCropCustome);
        // All five preset buttons share this activity's onClick, which relies on each of them
        // being an ImageView.
        mCropCustome.setOnClickListener(this);
        mCropSquare = findViewById(R.id.mCropSquare);
        mCropSquare.setOnClickListener(this);
        mCropPortrait = findViewById(R.id.mCropPortrait);
        mCropPortrait.setOnClickListener(this);
        mCropLandscape = findViewById(R.id.mCropLandscape);
        mCropLandscape.setOnClickListener(this);
        mCrop3_2 = findViewById(R.id.mCrop3_2);
        mCrop3_2.setOnClickListener(this);
    }

    /**
     * Starts the crop export. Size comes from the cropped bitmap and offset from the crop
     * rectangle, both in video pixels because the bitmap matches the video size.
     */
    private void cropVideo(){
        if (mVideoEdit.isPlaying()){
            mVideoEdit.pause();
        }
        // Because the bitmap matches the video, a centred square crop on a 1920x1080 video yields
        // width 1080, height 1080, left 420 and top 0 for EpVideo.crop.
        Bitmap cropped = cropImageView.getCroppedImage();
        float top = cropImageView.getActualCropRect().top;
        float left = cropImageView.getActualCropRect().left;
        int width = cropped.getWidth();
        int height = cropped.getHeight();
        // Two independent draws in 0..9999 are concatenated, e.g. 42 and 7305 give the suffix
        // 427305 before ".mp4".
        String videoName = "video-" + getResources().getString(R.string.crop_add) + "-" + new Random().nextInt(10000) +new Random().nextInt(10000) + ".mp4";
        // The output goes into a folder named after the app_name string under the external storage
        // root.
        String mVideoOutFile = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_name)+"/"+videoName;
        EpVideo epVideo = new EpVideo(mVideoPath);
        epVideo.crop(width, height, left, top);
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(mVideoOutFile);
        Log.e("CropActivity","CropActivity***************************  1");
        // onSuccess and onProgress post their UI work with runOnUiThread.
        EpEditor.exec(epVideo, outputOption, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.e("CropActivity","CropActivity***************************  onSuccess   1");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("CropActivity","CropActivity***************************  onSuccess   2");
                        // Touch input blocked during progress is restored before the screen
                        // closes.
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        finish();
                        back = true;
                    }
                });
            }

            @Override
            public void onFailure() {
                Log.e("CropActivity","CropActivity***************************  onFailure   1");
                // Touch input and back navigation are restored so another export can be started.
                back = true;
                Toast.makeText(getApplicationContext(), "please try again", Toast.LENGTH_SHORT).show();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onProgress(float progress) {
                Log.e("CropActivity","CropActivity***********---------------------------------------onProgress");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.w("CropActivity","CropActivity***************************  onProgress"+number);
                        Log.e("Loading_Video", "" + number);
                        // Each progress report disables back navigation and touch input until
                        // onSuccess or onFailure resets them.
                        back = false;
                        ProgressBar progressBar = findViewByIdAndCast(R.id.progressDownload);
                        TextView textView = findViewByIdAndCast(R.id.txtProgress);
                        RelativeLayout relativeLayout = findViewByIdAndCast(R.id.loadingRelativeLayout);
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // A new Utilitis is built for every progress report, receiving the loading
                        // views, the current progress value and the output path.
                        new Utilitis(getApplicationContext(), relativeLayout, progressBar, textView, progress, mVideoOutFile);
                    }
                });
            }
        });
        Log.e("new_W_H", "   l   "+left+"   t   "+top+ "  " + top + "    w     " + width + "    h   " + height);
    }

    @Override
    public void onClick(View view) {
        // The cast holds because only the five ImageView presets register this activity as their
        // click listener.
        ImageView imageView = (ImageView) view;
        // Every preset is cleared first, so that after the next steps only the clicked one stays
        // selected.
        mCropCustome.setSelected(false);
        mCropCustome.setPressed(false);
        mCropSquare.setSelected(false);
        mCropSquare.setPressed(false);
        mCropPortrait.setSelected(false);
        mCropPortrait.setPressed(false);
        mCropLandscape.setSelected(false);
        mCropLandscape.setPressed(false);
        mCrop3_2.setSelected(false);
        mCrop3_2.setPressed(false);
        imageView.setSelected(true);
        imageView.setPressed(false);
        switch (view.getId()) {

            case R.id.mCrop3_2:
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(3,2);
                cropImageView.invalidate();
                break;

            case R.id.mCropCustome:
                // Free-form mode: the overlay may take any width and height.
                cropImageView.setFixedAspectRatio(false);
                cropImageView.invalidate();
                break;

            case R.id.mCropLandscape:
                cropImageView.setFixedAspectRatio(true);
                // 16:8 reduces to 2:1, so the box is twice as wide as it is tall; the portrait
                // preset below is the inverse, 1:2.
                cropImageView.setAspectRatio(16,8);
                cropImageView.invalidate();
                break;

            case R.id.mCropPortrait:
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(8,16);
                cropImageView.invalidate();
                break;

            case R.id.mCropSquare:
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(1,1);
                cropImageView.invalidate();
                break;
        }
    }

    /**
     * Unchecked generic cast: T is inferred from the assignment target, and a mismatched view type
     * fails with ClassCastException at that assignment.
     */
    private <T> T findViewByIdAndCast(int id) {
        return (T) findViewById(id);
    }

    @Override
    protected void onResume() {
        // The preview goes back to the one-second mark every time the activity resumes.
        mVideoEdit.seekTo(1000);
        super.onResume();
    }

    /**
     * Routing through onBackPressed applies the same export guard as the system back button.
     */
    public void exit(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // back is false only after export progress has been reported and before success or
        // failure; in that window the press is refused with a toast.
        if (back){
            super.onBackPressed();
        }else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.progress_end), Toast.LENGTH_LONG).show();
        }

    }
}
