/*
 * Lets the user pick two videos for a side-by-side merge, or four for a grid merge, and writes the
 * merged result as one 1280x720 file. Each slot's picker button starts a chooser with its own
 * request code. onActivityResult turns the returned URI into a file path, keeps it only if it ends
 * in ".mp4", and shows a thumbnail and a cancel button for that slot. The save button checks that
 * the slots the mode needs are filled, then calls EpEditor.mergeSideBySide or
 * EpEditor.mergeVideoGrid. The four path fields, the grid flag and the back flag are the state
 * these steps share.
 */
package com.velralio.videomergervideomegaanabadle;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.velralio.videomergervideomegaanabadle.Utils.Method;
import com.velralio.videomergervideomegaanabadle.Utils.MyFont;
import com.velralio.videomergervideomegaanabadle.Utils.Utilitis;
import com.velralio.videomergervideomegaanabadle.VideoHandles.EpEditor;
import com.velralio.videomergervideomegaanabadle.VideoHandles.OnEditorListener;

import java.io.IOException;
import java.util.Random;

/**
 * Every slot is tied to one picker ImageView, one thumbnail ImageView, one cancel ImageView and
 * one path field; the request-code constants link them.
 */
public class SideBySideActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mFirstVideo;
    private ImageView mSecondVideo;
    private ImageView mThreeVideo;
    private ImageView mFourVideo;
    private ImageView mThumbFirst;
    private ImageView mThumbSecond;
    private ImageView mThumbThree;
    private ImageView mThumbFour;
    private Bitmap mFirstVideoThumbnail;
    private Bitmap mSecondVideoThumbnail;
    /**
     * Absolute path of the first slot's video. It is null until a ".mp4" pick succeeds, and null
     * again after its cancel button is pressed; both merge modes need it non-null.
     */
    private String mSideBySideFirstVid;
    private String mSideBySideSecondVid;
    private ImageView mSaveSideBySide;
    /**
     * These request codes are 101, 102, 201 and 202. They are distinct, so onActivityResult can
     * send a result to exactly one slot, and VideoThumbnail compares against the same values to
     * choose which views to update.
     */
    private int FIRST_VID_ID = 101;
    private int SECOND_VID_ID = 102;
    private RelativeLayout mVideoGrid;
    private String mSideBySideThreeVid;
    private int THREE_VID_ID = 201;
    private int FOUR_VID_ID = 202;
    private ImageView mCancelFirst;
    private ImageView mCancelSecond;
    private ImageView mCancelThree;
    private ImageView mCancelFour;
    private String mSideBySideFourVid;
    /**
     * Replaced in onCreate by the intent extra. It picks two or four required inputs, which merge
     * call is made, and which name prefix the output file gets.
     */
    private boolean grid = false;
    private RewardedVideoAd mRewardedVideoAd;
    public Runnable mRunnable;
    public long WAITING_TIME = 4000L;
    public long mAdStartSec = 500L;
    public long mAdWaitSec = WAITING_TIME;
    public Handler mmHandler = new Handler();
    public boolean isRewarded = false;
    /**
     * While true, back navigation is allowed. The first progress callback sets it to false, and a
     * success or failure callback sets it back to true.
     */
    private boolean back = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_side_by_side);
        MyFont.FONT_SUB.overrideFonts(getApplicationContext(), findViewById(android.R.id.content));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The default is true, so an intent without the "grid" extra opens grid mode, not
        // side-by-side.
        grid = getIntent().getBooleanExtra("grid", true);
        FrameLayout frameLayout = this.findViewById(R.id.nativeAd);
        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                .inflate(R.layout.nativ_content_layout, null);
        Method.ShowNativAds(SideBySideActivity.this, frameLayout, adView);
        mFirstVideo = findViewById(R.id.mFirstVideo);
        mSecondVideo = findViewById(R.id.mSecondVideo);
        mThreeVideo = findViewById(R.id.mThreeVideo);
        mFourVideo = findViewById(R.id.mFourVideo);

        mThumbFirst = findViewById(R.id.mFirstThumb);
        mThumbSecond = findViewById(R.id.mSecondThumb);
        mThumbThree = findViewById(R.id.mThreeThumb);
        mThumbFour = findViewById(R.id.mFourThumb);

        // The generic helper infers the target type from the field being assigned, so no explicit
        // cast is written at each call.
        mCancelFirst = findViewByIdAndCast(R.id.mCancelFirst);
        mCancelSecond = findViewByIdAndCast(R.id.mCancelSecond);
        mCancelThree = findViewByIdAndCast(R.id.mCancelThree);
        mCancelFour = findViewByIdAndCast(R.id.mCancelFour);

        // All four cancel buttons share this activity's onClick, which tells them apart by view
        // id.
        mCancelFirst.setOnClickListener(this);
        mCancelSecond.setOnClickListener(this);
        mCancelThree.setOnClickListener(this);
        mCancelFour.setOnClickListener(this);

        mVideoGrid = findViewById(R.id.mVideoGrid);
        mSaveSideBySide = findViewById(R.id.mSaveSideBySide);

        mFirstVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPick(FIRST_VID_ID);
            }
        });

        mSecondVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPick(SECOND_VID_ID);
            }
        });

        mThreeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPick(THREE_VID_ID);
            }
        });


        mFourVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPick(FOUR_VID_ID);
            }
        });

        // Only grid mode changes anything here: it reveals the container with the third and fourth
        // slots and swaps the save icon. In side-by-side mode the container keeps the visibility
        // set in the layout.
        if (grid) {
            mSaveSideBySide.setImageDrawable(getResources().getDrawable(R.drawable.ic_merge_grid));
            mVideoGrid.setVisibility(View.VISIBLE);
        }

        mSaveSideBySide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fVideoSave does its own check for missing slots, so Method.ShowAt20Sec runs
                // whether or not a merge actually starts.
                fVideoSave();
                Method.ShowAt20Sec();
            }
        });
    }

    /**
     * Builds the output path and options, then starts the merge for the current mode, or shows a
     * toast if a needed slot is empty. The listener callbacks drive the loading UI, the touch lock
     * and the back guard.
     */
    private void fVideoSave() {
        String videoName = getFileName();
        // The output goes in a folder named after the app_name string in the external storage
        // root. For example, a file named "video-X-427305.mp4" becomes
        // "<storage>/<app_name>/video-X-427305.mp4". The folder is not created here.
        String mVideoOutFile = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name) + "/" + videoName;

        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(mVideoOutFile);
        outputOption.setWidth(1280);
        outputOption.setHeight(720);
        // Both modes use the same size and frame rate. The option object is built before the mode
        // check, so one output path serves either merge.
        outputOption.frameRate = 30;

        outputOption.bitRate = 10;

        // Side-by-side mode needs only the first two slots; the third and fourth paths are ignored
        // even if they are set.
        if (!grid) {
            /*
             **********************************************************************************************
             // *********************************** Side By Side Edit   *************************************
             * ********************************************************************************************
             */
            if (mSideBySideFirstVid != null && mSideBySideSecondVid != null) {
                // onSuccess and onProgress move their work onto the UI thread with runOnUiThread,
                // because they change window flags and views.
                EpEditor.mergeSideBySide(mSideBySideFirstVid, mSideBySideSecondVid, mVideoOutFile, new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        Log.e("SideBySideJointActivity", "SideBySideJointActivity" + "***************************  onSuccess   1");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("SideBySideJointActivity", "SideBySideJointActivity" + "***************************  onSuccess   2");
                                // The touch lock that onProgress set is removed before finish, so
                                // the window takes input again while it closes.
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                finish();
                                back = true;

                            }
                        });

                    }

                    @Override
                    public void onFailure() {
                        Log.e("SideBySideJointActivity", "SideBySideJointActivity" + "***************************  onFailure   1");
                        // Resetting back and clearing FLAG_NOT_TOUCHABLE let the user change the
                        // selection and press save again after a failed merge.
                        back = true;
                        Toast.makeText(getApplicationContext(), "please try again",
                                Toast.LENGTH_SHORT).show();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                    @Override
                    public void onProgress(final float progress) {
                        Log.e("SideBySideJointActivity", "SideBySideJointActivity" + "***********---------------------------------------" + "onProgress");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.w("SideBySideJointActivity", "SideBySideJointActivity" + "***************************  onProgress" + progress);
                                Log.e("Loading_Video", progress + "");
                                // Each progress event disables back, looks up the loading views,
                                // and makes the window ignore touches until success or failure. It
                                // then builds a new Utilitis with the progress value and output
                                // path, and the object is not kept.
                                back = false;
                                ProgressBar mProgressBar = findViewByIdAndCast(R.id.progressDownload);
                                TextView mProgressTxt = findViewByIdAndCast(R.id.txtProgress);
                                RelativeLayout mLoading = findViewByIdAndCast(R.id.loadingRelativeLayout);
                                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                new Utilitis(getApplicationContext(), mLoading, mProgressBar, mProgressTxt, progress, mVideoOutFile);
                            }
                        });
                    }
                });

            } else {
                // video not select
                Toast.makeText(getApplicationContext(), "Please select video ", Toast
                        .LENGTH_SHORT).show();
            }

        } else {
            /*
             **********************************************************************************************
             // *********************************** College Video Grid  *************************************
             * ********************************************************************************************
             */

            if (mSideBySideFirstVid != null && mSideBySideSecondVid != null
                    && mSideBySideThreeVid != null && mSideBySideFourVid != null) {
                // Grid mode needs all four paths. If any one is null, the whole merge is skipped
                // and the same "Please select video" toast appears.
                EpEditor.mergeVideoGrid(mSideBySideFirstVid, mSideBySideSecondVid, mSideBySideThreeVid, mSideBySideFourVid, mVideoOutFile, new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        Log.e("CollegeJointActivity", "CollegeJointActivity" + "***************************  onSuccess   1");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("CollegeJointActivity", "CollegeJointActivity" + "***************************  onSuccess   2");
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                finish();
                                back = true;

                            }
                        });

                    }

                    @Override
                    public void onFailure() {
                        Log.e("CollegeJointActivity", "CollegeJointActivity" + "***************************  onFailure   1");
                        // Same recovery as in side-by-side mode: back navigation and touch input
                        // are restored so the user can retry.
                        back = true;
                        Toast.makeText(getApplicationContext(), "please try again",
                                Toast.LENGTH_SHORT).show();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                    @Override
                    public void onProgress(final float progress) {
                        Log.e("CollegeJointActivity", "CollegeJointActivity" + "***********---------------------------------------" + "onProgress");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.w("CollegeJointActivity", "CollegeJointActivity" + "***************************  onProgress" + progress);
                                Log.e("Loading_Video", progress + "");
                                // Same progress handling as in side-by-side mode: back is blocked,
                                // touches are disabled, and the loading views are handed to
                                // Utilitis.
                                back = false;
                                ProgressBar mProgressBar = findViewByIdAndCast(R.id.progressDownload);
                                TextView mProgressTxt = findViewByIdAndCast(R.id.txtProgress);
                                RelativeLayout mLoading = findViewByIdAndCast(R.id.loadingRelativeLayout);
                                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                new Utilitis(getApplicationContext(), mLoading, mProgressBar, mProgressTxt, progress, mVideoOutFile);
                            }
                        });
                    }
                });
            } else {
                // grid Video not select
                Toast.makeText(getApplicationContext(), "Please select video ", Toast
                        .LENGTH_SHORT).show();
            }


        }


    }

    private String getFileName() {
        // The name is "video-", a mode-specific string resource, "-", and two random numbers from
        // 0 to 9999 joined as text, then ".mp4". For example, draws of 42 and 7305 give
        // "video-<college_add>-427305.mp4" in grid mode. The digit part is 2 to 8 characters long.
        return grid ? "video-" + getResources().getString(R.string.college_add) + "-" +
                new Random().nextInt(10000) +
                new Random().nextInt(10000) + ".mp4" :
                "video-" + getResources().getString(R.string.sidebyside_add)
                        + "-" + new Random().nextInt(10000) +
                        new Random().nextInt(10000) + ".mp4";
    }


    private void VideoPick(int main_id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent video = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            video.setType("video/*");
            startActivityForResult(Intent.createChooser(video, "Select Video"), main_id);
        } else {
            Intent video = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(Intent.createChooser(video, "Select Video"), main_id);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK, such as a cancelled chooser, are ignored, so whatever
        // was in that slot before stays.
        if (resultCode == RESULT_OK) {

            if (requestCode == FIRST_VID_ID) {


                String pickedPath = getPath(data.getData());
                // The check is case-sensitive. A path ending in ".MP4", or a URI with no
                // resolvable path, goes to the error toast and leaves the slot unchanged.
                if (pickedPath != null && pickedPath.endsWith(".mp4")) {
                    mSideBySideFirstVid = pickedPath;

                    // show thumbnail
                    VideoThumbnail(mSideBySideFirstVid, FIRST_VID_ID);
                    Log.e("SideBySide_video", "First Video String  : " + mSideBySideFirstVid);

                } else {
                    VideoSelectErrer();

                }
            }
            // These are separate if blocks, not else-if, but the request codes are distinct, so at
            // most one block runs for each result.
            if (requestCode == SECOND_VID_ID) {


                String pickedPath = getPath(data.getData());
                if (pickedPath != null && pickedPath.endsWith(".mp4")) {
                    mSideBySideSecondVid = pickedPath;
                    // show thumbnail
                    VideoThumbnail(mSideBySideSecondVid, SECOND_VID_ID);

                    Log.e("SideBySide_video", "Second Video String  : " + mSideBySideSecondVid);

                } else {
                    VideoSelectErrer();

                }
            }

            if (requestCode == THREE_VID_ID) {


                String pickedPath = getPath(data.getData());
                if (pickedPath != null && pickedPath.endsWith(".mp4")) {
                    mSideBySideThreeVid = pickedPath;
                    VideoThumbnail(mSideBySideThreeVid, THREE_VID_ID);

                    Log.e("SideBySide_video", "Three Video String  : " + mSideBySideThreeVid);

                } else {
                    VideoSelectErrer();

                }
            }

            if (requestCode == FOUR_VID_ID) {


                String pickedPath = getPath(data.getData());
                if (pickedPath != null && pickedPath.endsWith(".mp4")) {
                    mSideBySideFourVid = pickedPath;
                    VideoThumbnail(mSideBySideFourVid, FOUR_VID_ID);

                    Log.e("SideBySide_video", "Four Video String  : " + mSideBySideFourVid);

                } else {
                    VideoSelectErrer();

                }
            }


        }
    }

    /**
     * Shows the video_select_error string as a long toast, used when a pick gives no path or a
     * non-".mp4" path.
     */
    private void VideoSelectErrer() {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.video_select_error),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Fills the slot matching vidID with a preview frame and shows its cancel button.
     */
    private void VideoThumbnail(String videoPath, int vidID) {
        // setDataSource takes the local file path that getPath produced. The retriever is released
        // at the end whichever slot was updated.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(videoPath);
        if (vidID == FIRST_VID_ID) {
            mFirstVideo.setVisibility(View.GONE);
            // getFrameAtTime takes microseconds, so 1000 asks for the sync frame closest to 1 ms,
            // which is normally the first key frame. The picker button is hidden and replaced by
            // the thumbnail and its cancel button.
            mThumbFirst.setImageBitmap(mediaMetadataRetriever.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC));
            mThumbFirst.setVisibility(View.VISIBLE);
            mCancelFirst.setVisibility(View.VISIBLE);
            Method.ShowAt20Sec();
        } else if (vidID == SECOND_VID_ID) {
            mSecondVideo.setVisibility(View.GONE);
            mThumbSecond.setImageBitmap(mediaMetadataRetriever.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC));
            mThumbSecond.setVisibility(View.VISIBLE);
            mCancelSecond.setVisibility(View.VISIBLE);
            Method.ShowAt20Sec();
        } else if (vidID == THREE_VID_ID) {
            mThreeVideo.setVisibility(View.GONE);
            mThumbThree.setImageBitmap(mediaMetadataRetriever.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC));
            mThumbThree.setVisibility(View.VISIBLE);
            mCancelThree.setVisibility(View.VISIBLE);
            Method.ShowAt20Sec();
        } else if (vidID == FOUR_VID_ID) {
            mFourVideo.setVisibility(View.GONE);
            mThumbFour.setImageBitmap(mediaMetadataRetriever.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC));
            mThumbFour.setVisibility(View.VISIBLE);
            mCancelFour.setVisibility(View.VISIBLE);
            Method.ShowAt20Sec();
        }
        // The catch is here because release declares IOException in the compiled SDK; a failure is
        // only printed.
        try {
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a content URI to a file path through the MediaStore DATA column. It returns null
     * when the query gives no cursor, no DATA column or no row.
     */
    public String getPath(Uri uri) {
        // The DATA column name comes from the Images table, but MediaStore uses the same column
        // name for all media, so the query works on the video URIs the picker returns.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // Short-circuit evaluation means moveToFirst is only called when the column
                // exists. The finally block closes the cursor on both the value and the null path.
                String imagePath = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;

                return imagePath;
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * It takes a View so it can serve as a click handler. It goes through onBackPressed so the
     * same guard against leaving mid-merge applies.
     */
    public void exit(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // back is false only while a merge is reporting progress. At that time, leaving is refused
        // with the progress_end toast instead of closing the screen.
        if (back) {
            super.onBackPressed();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.progress_end),
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The cast is unchecked. A type that does not match the view fails with ClassCastException
     * where the result is assigned, not inside this method.
     */
    private <T> T findViewByIdAndCast(int resId) {
        return (T) findViewById(resId);
    }

    @Override
    public void onClick(View view) {
        // Cancelling a slot sets its path to null, so save refuses until it is picked again. It
        // also brings back the picker button and hides the thumbnail and cancel button, undoing
        // what VideoThumbnail showed.
        switch (view.getId()) {
            // Clear First Video
            case R.id.mCancelFirst:
                mSideBySideFirstVid = null;
                mCancelFirst.setVisibility(View.GONE);
                mFirstVideo.setVisibility(View.VISIBLE);
                mThumbFirst.setVisibility(View.GONE);
                break;
            // Clear Second Video
            case R.id.mCancelSecond:
                mSideBySideSecondVid = null;
                mCancelSecond.setVisibility(View.GONE);
                mSecondVideo.setVisibility(View.VISIBLE);
                mThumbSecond.setVisibility(View.GONE);
                break;
            // Clear Three video
            case R.id.mCancelThree:
                mSideBySideThreeVid = null;
                mCancelThree.setVisibility(View.GONE);
                mThreeVideo.setVisibility(View.VISIBLE);
                mThumbThree.setVisibility(View.GONE);
                break;
            //Clear Four Video
            case R.id.mCancelFour:
                mSideBySideFourVid = null;
                mCancelFour.setVisibility(View.GONE);
                mFourVideo.setVisibility(View.VISIBLE);
                mThumbFour.setVisibility(View.GONE);
                break;

        }

    }

}
