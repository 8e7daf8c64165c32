/*
 * Checks the share screen that opens after an export. start installs fake packages, writes a small
 * file into the output folder and launches the screen with that path in the "save" extra. share
 * clicks a button and unwraps the ACTION_SEND intent from the chooser it started. The tests check
 * which package each send targets, which content Uri it carries, and what happens when the target
 * package is absent.
 */
package com.velralio.videomergervideomegaanabadle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

    private SaveActivity mActivity;
    private File mFile;

    private void start(String... installed) throws Exception {
        for (String name : installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // Packages installed on the shadow package manager are what the activity sees as
            // installed when it decides whether a targeted share can go ahead.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        File folder = new File(Environment.getExternalStorageDirectory(), "Video Merger");
        folder.mkdirs();
        mFile = new File(folder, "video-merge-42.mp4");
        FileOutputStream out = new FileOutputStream(mFile);
        // The content is a few bytes, not a real video; sharing needs only the file to exist at
        // the path passed in.
        out.write("movie".getBytes());
        out.close();
        mActivity = Robolectric.buildActivity(SaveActivity.class, new Intent().putExtra("save", mFile.getPath())).setup().get();
    }

    /** Taps the button and returns the send intent inside the chooser it opened. */
    private Intent share(int button) {
        mActivity.findViewById(button).performClick();
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent travels inside the chooser as EXTRA_INTENT, so the checks read it from
        // there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void sharesTheFileToInstalledWhatsAppOrToAnyApp() throws Exception {
        start("com.whatsapp");
        Intent send = share(R.id.share_whatsapp);

        assertEquals("com.whatsapp", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The stream is a content Uri, not a file path: its authority is the app's package name
        // plus ".my.package.name.provider", and its last segment is the file's name.
        assertEquals(mActivity.getPackageName() + ".my.package.name.provider", stream.getAuthority());
        assertEquals(mFile.getName(), stream.getLastPathSegment());

        send = share(R.id.share_all);
        // The general share names no package, so any app can take it, yet it carries the same
        // stream Uri as the targeted share.
        assertNull(send.getPackage());
        assertEquals(stream, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void missingInstagramShowsSnackbarAndSendsNothing() throws Exception {
        start();
        mActivity.findViewById(R.id.share_insta).performClick();
        // With no packages installed the click starts nothing. The looper is idled first so the
        // snackbar has been shown before its text view is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(mActivity).getNextStartedActivity());
        TextView text = mActivity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("First install Instagram", text.getText().toString());
    }
}
