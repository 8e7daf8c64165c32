/*
 * Shows a menu of video tools. Four of them first open the system video picker under their own
 * request code; on return, the chosen video's file path is resolved and sent as the "path" extra
 * to the matching editing screen. The other three open their screens directly, with the
 * side-by-side screen getting a "grid" flag. The path field links onActivityResult, which sets it,
 * to passclass, which reads it, so it must be set before passclass runs. On creation the screen
 * also applies fonts, fills two banner layouts and creates an app folder.
 */
package com.velralio.videomergervideomegaanabadle;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velralio.videomergervideomegaanabadle.Utils.Method;
import com.velralio.videomergervideomegaanabadle.Utils.MyFont;

import java.io.File;

public class VideoSelectActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the most recently resolved video path, or null when resolving failed; onActivityResult
     * writes it and passclass reads it.
     */
    private String path;
    private ImageView mVideoPick, mVideoPickSticker, mVideoPickCrop, mVideoPickTrim, mVideoPickTwoMerge, mVideoPickGridMerge, mVideoPickMerge;
    int REQUEST_TAKE_GALLERY_VIDEO = 10;
    /**
     * Codes 101 to 104 record which tool opened the picker, so onActivityResult can route the
     * returned video; each must stay distinct.
     */
    private int REQUEST_MUSIC = 101;
    private int REQUEST_TRIME = 102;
    private int REQUEST_CROP = 103;
    private int REQUEST_IMAGE = 104;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_select);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MyFont myFont = MyFont.FONT_SUB;
        // Applies the FONT_SUB font across the whole root content view.
        myFont.overrideFonts(getApplicationContext(), findViewById(android.R.id.content));
        LinearLayout bannerLoader = findViewById(R.id.banner_bottom);
        Method.BannerAd(getApplicationContext(), bannerLoader);
        LinearLayout bannerLoadertop = findViewById(R.id.banner_top);
        Method.BannerAd(getApplicationContext(), bannerLoadertop);

        // init must run after setContentView, because findViewById returns null before the layout
        // is inflated.
        init();
        createAppFolder();
    }

    private void createAppFolder() {
        // The folder sits at the external storage root and is named from the app_name string;
        // mkdirs also creates missing parents, and an existing folder is left alone.
        File file = new File(Environment.getExternalStorageDirectory().getPath(), getResources().getString(R.string.app_name));
        if (!file.exists()) {
            file.mkdirs();
        }
    }


    public void init() {
        mVideoPick = findViewById(R.id.mVideoPick);
        mVideoPickSticker = findViewById(R.id.mVideoPickSticker);
        mVideoPickCrop = findViewById(R.id.mVideoPickCrop);
        mVideoPickTrim = findViewById(R.id.mVideoPickTrim);
        mVideoPickTwoMerge = findViewById(R.id.mVideoPickTwoMerge);
        mVideoPickGridMerge = findViewById(R.id.mVideoPickGridMerge);
        mVideoPickMerge = findViewById(R.id.mVideoPickMerge);

        mVideoPick.setOnClickListener(this);
        mVideoPickSticker.setOnClickListener(this);
        mVideoPickCrop.setOnClickListener(this);
        mVideoPickTrim.setOnClickListener(this);
        mVideoPickTwoMerge.setOnClickListener(this);
        mVideoPickGridMerge.setOnClickListener(this);
        mVideoPickMerge.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Four tools go through the picker first; two-merge and grid-merge open the same
        // SideBySideActivity and differ only in the grid flag, and merge opens MergeActivity
        // without a path.
        switch (v.getId()) {
            case R.id.mVideoPick:
                videoSelect(REQUEST_MUSIC);
                break;
            case R.id.mVideoPickSticker:
                videoSelect(REQUEST_IMAGE);
                break;
            case R.id.mVideoPickCrop:
                videoSelect(REQUEST_CROP);
                break;
            case R.id.mVideoPickTrim:
                videoSelect(REQUEST_TRIME);
                break;
            case R.id.mVideoPickTwoMerge:
                passboolean(SideBySideActivity.class, false);
                break;
            case R.id.mVideoPickGridMerge:
                passboolean(SideBySideActivity.class, true);
                break;
            case R.id.mVideoPickMerge:
                passclass(MergeActivity.class, false);
                break;
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick returns here and leaves path unchanged.
        if (resultCode != RESULT_OK)
            return;


        // Only the codes sent by videoSelect are handled; any other request code is ignored.
        if (requestCode == REQUEST_CROP || requestCode == REQUEST_IMAGE || requestCode == REQUEST_TRIME || requestCode == REQUEST_MUSIC) {
            Uri selectedVideo = data.getData();
            path = getPath(selectedVideo);
            // endsWith is case-sensitive, so a file such as "clip.MP4" or "clip.mkv" fails this
            // check and shows the error toast instead of opening a tool.
            if (path != null && path.endsWith(".mp4")) {
                // Example: tapping mVideoPickTrim sends code 102; a returned path ending in ".mp4"
                // passes the check, and TrimeActivity starts with that path.
                if (requestCode == REQUEST_MUSIC) {
                    passclass(AudioActivity.class, true);

                } else if (requestCode == REQUEST_TRIME) {
                    passclass(TrimeActivity.class, true);

                } else if (requestCode == REQUEST_CROP) {
                    passclass(CropActivity.class, true);

                } else if (requestCode == REQUEST_IMAGE) {
                    passclass(StickersActivity.class, true);

                }
                Method.ShowAt20Sec();
            }else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.video_select_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    // Resolves a content Uri to its file path through the media "_data" column.
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                // A provider with no "_data" column or no row gives null, which the caller shows
                // as the error toast. The finally block still closes the cursor.
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
            } finally {
                cursor.close();
            }
        } else return null;
    }

    private void videoSelect(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            i.setType("video/*");
            startActivityForResult(Intent.createChooser(i, "Select Video"), requestCode);
        } else {
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(Intent.createChooser(i, "Select Video"), requestCode);
        }
    }

    /**
     * The "path" extra is attached only when withPath is true.
     */
    private void passclass(Class activityClass, boolean withPath) {
        Intent intent = new Intent(getApplicationContext(), activityClass);
        // Calls from onActivityResult pass true only after path has been set; the MergeActivity
        // call passes false.
        if (withPath)
            intent.putExtra("path", path);
        startActivity(intent);
        Method.ShowAt20Sec();
    }

    private void passboolean(Class activityClass, boolean grid) {
        Intent intent = new Intent(getApplicationContext(), activityClass);
        // The grid-merge button sends true and the two-merge button sends false.
        intent.putExtra("grid", grid);
        startActivity(intent);
        Method.ShowAt20Sec();

    }
}
