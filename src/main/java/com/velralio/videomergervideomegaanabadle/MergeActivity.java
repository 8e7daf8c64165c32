/*
 * Lets the user build an ordered list of MP4 file paths from the device's video store and merge
 * them into one 1280x720 file. Two pick buttons open the system picker with request codes START
 * and END. onActivityResult resolves the returned Uri to a path through getPath and puts it at the
 * front or the back of mList. videoListLoad redraws one thumbnail row per entry whenever mList
 * changes, and the remove and move buttons on those rows edit mList and redraw again. The save
 * button hands mList to EpEditor.merge, whose progress callbacks lock touch and the back button
 * until success or failure.
 */
package com.velralio.videomergervideomegaanabadle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.velralio.videomergervideomegaanabadle.Utils.Method;
import com.velralio.videomergervideomegaanabadle.Utils.MyFont;
import com.velralio.videomergervideomegaanabadle.Utils.PoolingResourceDecoder;
import com.velralio.videomergervideomegaanabadle.Utils.Utilitis;
import com.velralio.videomergervideomegaanabadle.Utils.VideoThumbnailBitmapModelLoader;
import com.velralio.videomergervideomegaanabadle.VideoHandles.EpEditor;
import com.velralio.videomergervideomegaanabadle.VideoHandles.EpVideo;
import com.velralio.videomergervideomegaanabadle.VideoHandles.OnEditorListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

 public class MergeActivity extends AppCompatActivity {

    private LinearLayout mVideoList;
    private ImageView mStartVideo, mEndVideo, mSaveMerge;
    /**
     * Request codes for the picker; a START result is inserted at index 0 and an END result is
     * appended, so the code also decides which end of mList grows.
     */
    private int START = 0, END = 1;
    private String mVideoString;
    /**
     * Ordered paths to merge; its order is both the merge order and the on-screen order, and every
     * row tag set in videoListLoad is an index into it.
     */
    private ArrayList<String> mList = new ArrayList<>();

    /**
     * Loop counter of videoListLoad kept as a field; click handlers read the row index from the
     * view tag instead, because j has already reached mList.size() by the time any click arrives.
     */
    int j = 0;
    private GenericRequestBuilder<File, ?, ?, Bitmap> thumbLoader;

    public long WAITING_TIME = 4000;
    public Runnable mRunnable;
    public long mAdStartSec = 500;
    public long mAdWaitSec = WAITING_TIME;
    public Handler mmHandler = new Handler();
    public boolean isRewarded = false;
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge);
        MyFont.FONT_SUB.overrideFonts(getApplicationContext(),findViewById(android.R.id.content));

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Native Ad >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\\
        FrameLayout frameLayout = findViewById(R.id.nativeAd);
        @SuppressLint("InflateParams") UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                .inflate(R.layout.nativ_content_layout, null);
        Method.ShowNativAds(this, frameLayout, adView);

        // Glide request template that turns a video File into a Bitmap thumbnail through
        // VideoThumbnailBitmapModelLoader, stores the transformed result in the disk cache as JPEG
        // at quality 75, and reads cached entries back through the stream decoder; each row in
        // videoListLoad reuses it with its own file.
        thumbLoader = Glide.with(this).using(new VideoThumbnailBitmapModelLoader(), Bitmap.class).from(File.class)
                .as(Bitmap.class)
                .decoder(new PoolingResourceDecoder(this))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .encoder(new BitmapEncoder(Bitmap.CompressFormat.JPEG, 75))
                .cacheDecoder(new FileToStreamDecoder<Bitmap>(new StreamBitmapDecoder(this)));

        mVideoList = findViewById(R.id.mVideoList);
        mStartVideo = findViewById(R.id.mStartVideo);
        mEndVideo = findViewById(R.id.mEndVideo);
        mSaveMerge = findViewById(R.id.mSaveMerge);

        mStartVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPick(START);

            }
        });

        mEndVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPick(END);

            }
        });

        mSaveMerge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Merging needs at least two clips; with zero or one entry the user only sees the
                // min_video message.
                if (mList.size() >= 2) {
                    Log.d("Video_save", "  More Then 2 :    " + mList.size());
                    VideoMerge();
                    Method.ShowAt20Sec();


                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.min_video), Toast.LENGTH_SHORT).show();
                    Log.d("Video_save  ", "  No 2 :    " + mList.size());
                }

            }
        });
    }

    private void VideoPick(int position) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.setType("video/*");
            startActivityForResult(Intent.createChooser(intent, "Select Video"), position);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(Intent.createChooser(intent, "Select Video"), position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored. A path is accepted only if getPath returns one and it ends
        // in mp4 (the check is case-sensitive, so a name ending in MP4 is rejected); any other
        // outcome leaves mList untouched and shows a toast.
        if (resultCode == RESULT_OK) {
            if (requestCode == START) {
                Uri selectedVideoUri = data.getData();
                @SuppressLint("Recycle") String tempPath = getPath(selectedVideoUri);
                if (tempPath != null) {
                    if (tempPath.endsWith("mp4")) {
                        mVideoString = tempPath;
                        // START inserts at index 0 and shifts the rest, for example [A, B] plus C
                        // gives [C, A, B].
                        mList.add(0, mVideoString);
                        videoListLoad();
                        Log.e("Merge_video", "Last Video String  : " + mVideoString + "       size   :  " + mList.size());
                        Method.ShowAt20Sec();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.video_select_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Try again", Toast.LENGTH_SHORT).show();
                }

            }

            if (requestCode == END) {
                Uri selectedVideoUri = data.getData();
                @SuppressLint("Recycle") String tempPath = getPath(selectedVideoUri);
                if (tempPath != null) {
                    if (tempPath.endsWith("mp4")) {
                        mVideoString = tempPath;
                        // END appends, so [A, B] plus C gives [A, B, C].
                        mList.add(mVideoString);
                        videoListLoad();
                        Log.e("Merge_video", "Last Video String  : " + mVideoString + "       size   :  " + mList.size());
                        Method.ShowAt20Sec();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.video_select_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Try again", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Rebuilds the whole strip from mList instead of patching it, so after any add, remove or move
     * every row's tag equals its current index. The first row hides its back arrow and the last
     * row hides its next arrow, and only the visible arrows get a tag; with a single clip both
     * arrows are hidden.
     */
    public void videoListLoad() {

        mVideoList.removeAllViews();
        for (j = 0; j < mList.size(); j++) {

            @SuppressLint("InflateParams") View view = LinearLayout.inflate(MergeActivity.this, R.layout.merge_layout, null);

            ImageView mVideoThumb = view.findViewById(R.id.mVideoThumb);
            ImageView mVideoCancel = view.findViewById(R.id.mVideoCancel);
            ImageView mBackToVideo = view.findViewById(R.id.mBackToVideo);
            ImageView mNextToVideo = view.findViewById(R.id.mNextToVideo);

            mVideoCancel.setTag(j);

            if (j > 0) {
                mBackToVideo.setTag(j);
            } else {
                mBackToVideo.setVisibility(View.INVISIBLE);
            }

            if (j == mList.size() - 1) {
                mNextToVideo.setVisibility(View.INVISIBLE);
            } else {
                mNextToVideo.setTag(j);
            }

            thumbLoader.load(new File(mList.get(j))).into(mVideoThumb);

            mVideoCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The tag is unboxed to int so that List.remove(int) deletes by position
                    // instead of searching for an equal Integer object; the redraw then renumbers
                    // the remaining rows.
                    mList.remove((int) view.getTag());
                    videoListLoad();
                    Log.e("Uri_remove", "VIDEOPATHLIST " + mList.size());

                }
            });

            mBackToVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Swaps this clip with the one before it: with [A, B, C] and a tap on row 1, B
                    // is removed and reinserted at index 0, giving [B, A, C]. Row 0 never gets a
                    // back tag, so position - 1 is at least 0 for every tagged row.
                    int position = (int) view.getTag();
                    String path = mList.get(position);
                    mList.remove(position);
                    mList.add(position - 1, path);
                    videoListLoad();
                }
            });

            mNextToVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Swaps this clip with the next one: with [A, B, C] and a tap on row 1, B is
                    // removed and reinserted at index 2, giving [A, C, B]. The last row carries no
                    // next tag, so position + 1 stays within the list size.
                    int position = (int) view.getTag();
                    String path = mList.get(position);
                    mList.remove(position);
                    mList.add(position + 1, path);
                    videoListLoad();

                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Ten pixels of right margin separate neighbouring rows in the strip.
            lp.setMargins(0, 0, 10, 0);
            mVideoList.addView(view, lp);

        }

    }


    /**
     * Resolves a content Uri to the file path in the DATA column of its first row. Returns null
     * when the query gives no cursor, no DATA column or no row.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                // The column index is checked before moveToFirst, and the finally block closes the
                // cursor on every return path.
                return column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
            } finally {
                cursor.close();
            }
        } else {
            return null;
        }

    }


    /**
     * Wraps each path in an EpVideo in list order, names the output file and starts the merge,
     * whose callbacks drive the progress UI and the back guard.
     */
    private void VideoMerge() {

        List<EpVideo> listVideo = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {

            listVideo.add(new EpVideo(mList.get(i)));
        }

        // The name joins two separate random numbers, each in 0..9999, with no separator between
        // them; for example 42 and 7 give video-, the merge_add string, then -427.mp4.
        final String videoName = "video-" + getResources().getString(R.string.merge_add) + "-" + new Random().nextInt(10000) + new Random().nextInt(10000) + ".mp4";
        // The output goes into a folder named after the app_name string at the root of external
        // storage.
        final String mVideoOutFile = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name) + "/" + videoName;

        // Every merge is rendered at 1280x720 and 30 frames per second, whatever the sizes of the
        // inputs.
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(mVideoOutFile);
        outputOption.setWidth(1280);
        outputOption.setHeight(720);
        outputOption.frameRate = 30;
        outputOption.bitRate = 10;

        EpEditor.merge(listVideo, outputOption, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.e("MergeActivity", "MergeActivity***************************  onSuccess   1" );
                // UI work is posted to the main thread: touch is re-enabled, then the screen
                // closes once the merged file is done.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Log.e("MergeActivity", "MergeActivity***************************  onSuccess   2"  );
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        finish();

                        back = true;
                    }
                });
            }

            @Override
            public void onFailure() {
                Log.e("MergeActivity", "MergeActivity***************************  onFailure   1"  );
                // Restores the back navigation and touch that onProgress disabled, so the user can
                // retry.
                back = true;
                Toast.makeText(getApplicationContext(), "please try again", Toast.LENGTH_SHORT).show();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            }

            @Override
            public void onProgress(final float progress) {

                Log.e("MergeActivity", "MergeActivity***********---------------------------------------onProgress"  );

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.w("MergeActivity", "MergeActivity***************************  onProgress" + progress);

                        Log.e("Loading_Video", progress + "");
                        // Each progress tick sets back to false and blocks touches on the window,
                        // so neither the back button nor the list can change while the merge runs;
                        // only onSuccess or onFailure lift both.
                        back = false;
                        ProgressBar progressBar = findViewByIdAndCast(R.id.progressDownload);
                        TextView textView = findViewByIdAndCast(R.id.txtProgress);
                        RelativeLayout relativeLayout = findViewByIdAndCast(R.id.loadingRelativeLayout);

                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // A new Utilitis is built on every tick with the loading views, the
                        // current progress value and the output path.
                        new Utilitis(getApplicationContext(), relativeLayout, progressBar, textView, progress, mVideoOutFile);
                    }
                });

            }
        });
    }

    /**
     * Unchecked cast whose target type comes from the assignment; a mismatched view type fails
     * with ClassCastException at the call site.
     */
    private <T> T findViewByIdAndCast(int id) {

        return (T) findViewById(id);

    }

    /**
     * Takes a View so it can be bound as a click handler; going through onBackPressed keeps the
     * merge-in-progress guard in force.
     */
    public void exit(View view) {

        onBackPressed();
    }

    /**
     * True except while merge progress is being reported.
     */
    private boolean back = true;

    @Override
    public void onBackPressed() {
        // While a merge runs the user gets the progress_end message instead of leaving the screen.
        if (back) {
            super.onBackPressed();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.progress_end), Toast.LENGTH_LONG).show();
        }
    }
}
