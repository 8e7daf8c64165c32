package com.velralio.videomergervideomegaanabadle.Utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velralio.videomergervideomegaanabadle.SaveActivity;

/**
 * One export progress tick: shows the loading overlay with the bar and the percent, and at
 * progress 1 opens SaveActivity on the finished file.
 */
public class Utilitis {

    public Utilitis(Context context, RelativeLayout loadingRelativeLayout, ProgressBar progressBar, TextView txtProgress, float progress, String outFile) {
        int percent = (int) (progress * 100);
        loadingRelativeLayout.setVisibility(View.VISIBLE);
        progressBar.setProgress(percent);
        txtProgress.setText(percent + "%");
        if (progress >= 1) {
            Intent intent = new Intent(context, SaveActivity.class);
            intent.putExtra("save", outFile);
            // The editors pass the application context, which needs a new task to start from.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
