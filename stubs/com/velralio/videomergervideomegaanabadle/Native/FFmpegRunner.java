/*
 * STAND-IN for the native FFmpeg library the app links on a device (not had here).
 * It runs Debian's `ffmpeg` program (apt package ffmpeg) with the argument list EpEditor builds,
 * reports progress from the "Duration:" and "time=" lines ffmpeg prints, and returns ffmpeg's
 * exit code.
 */
package com.velralio.videomergervideomegaanabadle.Native;

import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FFmpegRunner {

    /** How the output's length follows from the inputs' "Duration:" lines. */
    public enum Length { FIRST, SUM, LONGEST }

    /** Receives the share of the output written so far, from 0 up to about 1. */
    public interface ProgressListener {
        void onProgress(float fraction);
    }

    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.?\\d*)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.?\\d*)");

    private FFmpegRunner() {
    }

    /**
     * Runs ffmpeg with args (without the program name) on the calling thread and returns its exit
     * code, or -1 when it cannot run. seconds > 0 is the output's length; otherwise length tells
     * how the inputs give it. listener may be null.
     */
    public static int exec(String[] args, float seconds, Length length, ProgressListener listener) {
        List<String> cmd = new ArrayList<>();
        cmd.add("ffmpeg");
        cmd.add("-nostdin");
        for (String arg : args) {
            cmd.add(arg);
        }
        try {
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            Reader reader = new InputStreamReader(process.getInputStream());
            List<Float> inputs = new ArrayList<>();
            StringBuilder line = new StringBuilder();
            for (int c; (c = reader.read()) != -1; ) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                Matcher duration = DURATION.matcher(line);
                Matcher time = TIME.matcher(line);
                if (duration.find()) {
                    inputs.add(seconds(duration));
                } else if (time.find() && listener != null) {
                    float total = seconds > 0 ? seconds : total(inputs, length);
                    if (total > 0) {
                        listener.onProgress(seconds(time) / total);
                    }
                }
                if (line.length() > 0) {
                    Log.d("FFmpegRunner", line.toString());
                }
                line.setLength(0);
            }
            return process.waitFor();
        } catch (IOException | InterruptedException e) {
            Log.e("FFmpegRunner", "ffmpeg did not run", e);
            return -1;
        }
    }

    private static float total(List<Float> inputs, Length length) {
        if (length == Length.FIRST) {
            return inputs.isEmpty() ? 0 : inputs.get(0);
        }
        float total = 0;
        for (float input : inputs) {
            total = length == Length.SUM ? total + input : Math.max(total, input);
        }
        return total;
    }

    private static float seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Float.parseFloat(m.group(3));
    }
}
