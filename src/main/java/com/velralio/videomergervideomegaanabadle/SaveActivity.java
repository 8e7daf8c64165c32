/*
 * Shows a merged video whose path arrives in the save intent extra, and offers to share it.
 * onCreate loads the path into a VideoView with playback controls and positions it at one second.
 * It then chooses which of two package names the second share button targets and wires all four
 * share buttons to shareImage. shareImage sends the file as a FileProvider Uri either to one
 * installed app or, for an empty package name, to the system chooser across all apps; a missing
 * target app gets a red Snackbar instead. Back navigation starts VideoSelectActivity in a fresh
 * task.
 */
package com.velralio.videomergervideomegaanabadle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.velralio.videomergervideomegaanabadle.Utils.Method;
import com.velralio.videomergervideomegaanabadle.Utils.MyFont;

import java.io.File;

public class SaveActivity extends AppCompatActivity {
    String facebookPackage;
    private VideoView shareVideo;
    Uri uri;
    ImageView share_whatsapp, share_facebook, share_insta, share_all;
    /**
     * Plain file path of the merged video, used both for playback and to build the FileProvider
     * Uri.
     */
    private String savePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        MyFont.FONT_SUB.overrideFonts(getApplicationContext(),findViewById(android.R.id.content));

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Native Ad >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\\
        FrameLayout frameLayout = findViewById(R.id.nativeAd);
        @SuppressLint("InflateParams") UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.nativ_content_layout, null);
        Method.ShowNativAds(this, frameLayout, adView);

        Intent i = getIntent();
        // Expected to hold the output file path.
        savePath = i.getStringExtra("save");

        shareVideo = findViewById(R.id.shareVideo);
        shareVideo.setVideoURI(Uri.parse(savePath));
        MediaController mediaController = new MediaController(this);
        shareVideo.setMediaController(mediaController);
        // Starting at 1000 ms shows a frame from one second in rather than the first frame;
        // onResume repeats the seek.
        shareVideo.seekTo(1000);

        shareVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

            }
        });

        uri = Uri.parse(savePath);
        savePath.replace("/storage/emulated/0/", "");

        share_whatsapp = findViewById(R.id.share_whatsapp);
        share_facebook = findViewById(R.id.share_facebook);
        share_insta = findViewById(R.id.share_insta);
        share_all = findViewById(R.id.share_all);

        boolean facebookInstalled = fbcheck("com.facebook.katana");
        boolean facebookLiteInstalled = fbcheck("com.facebook.lite");

        // The lite package wins when both are installed; if neither is found, the fallback name is
        // still used and goes through the same install check in shareImage.
        if (facebookLiteInstalled) {
            facebookPackage = "com.facebook.lite";
        } else if (facebookInstalled) {
            facebookPackage = "com.facebook.katana";
        } else {
            facebookPackage = "com.facebook";
        }

        share_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage("com.whatsapp", "Whats App", view);
                Method.ShowAt20Sec();
            }
        });
        share_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage(facebookPackage, "Facebook", view);
                Method.ShowAt20Sec();
            }
        });
        share_insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage("com.instagram.android", "Instagram", view);
                Method.ShowAt20Sec();
            }
        });
        share_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty package name selects the untargeted share in shareImage.
                shareImage("", "all", view);
                Method.ShowAt20Sec();
            }
        });

    }

    //**************   intent for any app
    private void shareImage(String packageName, String appName, View view) {

        // For an installed named package, setPackage binds the share intent to that app alone.
        if (appInstalledOrNot(packageName)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/*");
            intent.setPackage(packageName);
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            File file = new File(savePath);
            // The authority must match a FileProvider declared for this app, and the file must lie
            // under its configured paths, or getUriForFile throws; that call sits before the try,
            // so only failures inside the try are toasted.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".my.package.name.provider", file));
            try {
                startActivity(Intent.createChooser(intent, "Share Video!"));
            } catch (Exception e) {
                Toast.makeText(getApplication(), e + "", Toast.LENGTH_SHORT).show();
                Log.d("msg", e.toString());
            }
        } else {
            if (packageName.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                File file = new File(savePath);
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".my.package.name.provider", file));
                try {
                    startActivity(Intent.createChooser(intent, "Share Video!"));

                } catch (Exception e) {
                    Toast.makeText(getApplication(), " " + e, Toast.LENGTH_SHORT).show();
                    Log.d("msg", e.toString());
                }
            } else {

                // A named app that is not installed only gets a red Snackbar, and nothing is sent.
                Snackbar snackbar = Snackbar.make(view, "First install " + appName, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(Color.RED);
                snackbar.show();
            }
        }
    }

    // ------------------ App installed or not-----------------
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, and that is the
            // only failure turned into false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    //------------- facebook app or fb lite app installed or not installed----------------
    private boolean fbcheck(String packageName) {
        // Same lookup as appInstalledOrNot, used only for the two package checks in onCreate.
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    protected void onResume() {
        // Seeks before super so the preview returns to the one-second frame each time the screen
        // resumes.
        shareVideo.seekTo(1000);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // NEW_TASK together with CLEAR_TASK clears the existing task before VideoSelectActivity
        // starts in it, so back from here never returns to the merge screen; super then finishes
        // this activity.
        Intent intent = new Intent(getApplicationContext(), VideoSelectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        super.onBackPressed();
    }
}
