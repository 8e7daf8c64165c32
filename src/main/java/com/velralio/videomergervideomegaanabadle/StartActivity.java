/*
 * Launcher screen: it applies the font and full-screen mode, loads a native ad, starts a shared
 * 20-second countdown in Method and requests an interstitial, then wires its three buttons only
 * once both storage read and write permissions are held. When they are missing it asks for them,
 * and onRequestPermissionsResult calls init after both are granted, so until then the buttons have
 * no click listeners. The version label is filled on every create, whatever the permission
 * outcome.
 */
package com.velralio.videomergervideomegaanabadle;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.velralio.videomergervideomegaanabadle.Utils.Method;
import com.velralio.videomergervideomegaanabadle.Utils.MyFont;

public class StartActivity extends AppCompatActivity {

    private static final int PERMISSION_REQUEST_CODE = 200;

    ImageView start, rate, moreapp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        MyFont.FONT_SUB.overrideFonts(getApplicationContext(), findViewById(android.R.id.content));

        Method.ShowNativAds(this, findViewById(R.id.nativeAd), (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.nativ_content_layout, null));


        // The timer is held in a static field of Method, so each creation of this screen replaces
        // it with a fresh countdown of 20000 ms ticking every 1000 ms; the Start handler later
        // calls Method.ShowAt20Sec alongside it.
        Method.countDownTimer = new Method.MyCountDownTimer(20000, 1000);
        Method.countDownTimer.start();
        Method.SendRequestInterAds(StartActivity.this);

        // checkPermission is true only when write and read are each granted, so holding just one
        // of them still leads to a request.
        if (checkPermission()) {
            Log.w("Permission", "Permission already granted.");
            init();
        } else {
            Log.w("Permission", "Permission Request...");
            requestPermission();

        }


        getVersionInfo();
    }


    /**
     * Looks up the three image buttons and attaches their click handlers; it runs either straight
     * from onCreate or from the permission callback, and a second call just replaces the
     * listeners.
     */
    public void init() {
        start = findViewById(R.id.start);
        rate = findViewById(R.id.rate);
        moreapp = findViewById(R.id.more_app);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), VideoSelectActivity.class);
                startActivity(intent);
                // The selection screen is started first, then Method.ShowAt20Sec is called.
                Method.ShowAt20Sec();

            }

        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMarket();
            }
        });
        moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreApp();
            }
        });
    }

    private boolean checkPermission() {

        int writeResult = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int readResult = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        return writeResult == PackageManager.PERMISSION_GRANTED && readResult == PackageManager.PERMISSION_GRANTED;

    }

    private void requestPermission() {
        // Write is listed before read here, matching onRequestPermissionsResult, which reads
        // grantResults[0] as write and grantResults[1] as read.
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array means the request was cancelled; nothing happens then and
                // the buttons stay without listeners.
                if (grantResults.length > 0) {
                    boolean writeState = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean readState = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    // The non-short-circuit & gives the same result as && here, since both flags
                    // are already computed.
                    if (writeState & readState) {
                        Log.w("Permission", "Permission Granted, Now you can access Read State Permission Data.");
                        init();
                    } else {
                        Log.e("Permission", "Permission Denied, You cannot access Read State Permission Data.");

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The explanation dialog appears only when the system says a rationale
                            // should be shown for at least one permission; otherwise the denial is
                            // just logged and the buttons stay inactive.
                            if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE) || shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE)) {
                                showMessageOKCancel("You need to allow access to the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    // This request uses the same request code, so its
                                                    // result comes back through this same handler.
                                                    requestPermissions(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Cancel has no listener, so choosing it only closes the dialog and leaves the permissions
     * denied.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    private void launchMarket() {
        // The market: scheme opens this app's own store page by package name; when no app can
        // handle it, the caught ActivityNotFoundException becomes a toast.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " Unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    private void moreApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + "Sample+Developer"));
        // Setting the package limits the intent to the Play Store app, so the developer page link
        // is not offered to other apps such as browsers.
        intent.setPackage("com.android.vending");
        startActivity(intent);
    }

    private void getVersionInfo() {
        String pkg = getPackageName();
        // When the package lookup fails, the label is set to this empty string.
        String versionName = "";

        try {
            versionName = getPackageManager().getPackageInfo(pkg, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView txtVersion = findViewById(R.id.txtVersioName);
        txtVersion.setText(versionName);
    }
}
