package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the FFmpeg Android library, whose served AAR only holds ffmpeg binaries built for
 * Android. It runs the machine's own ffmpeg (the system property "ffmpeg.path", else "ffmpeg" on
 * the PATH) with the app's arguments on a thread of its own, and calls the handlers back on the
 * main thread, as the library does.
 */
public class FFmpeg {
    private static FFmpeg instance;

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final String binary = System.getProperty("ffmpeg.path", "ffmpeg");

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    public void loadBinary(final LoadBinaryResponseHandler handler) {
        final boolean found = binaryFound();
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (found) {
                    handler.onSuccess();
                } else {
                    handler.onFailure();
                }
            }
        });
    }

    public void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String output;
                boolean success;
                try {
                    List<String> command = new ArrayList<>();
                    command.add(binary);
                    command.addAll(Arrays.asList(cmd));
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    output = new String(process.getInputStream().readAllBytes());
                    success = process.waitFor() == 0;
                } catch (IOException | InterruptedException e) {
                    output = e.toString();
                    success = false;
                }
                final String message = output;
                final boolean succeeded = success;
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (succeeded) {
                            handler.onSuccess(message);
                        } else {
                            handler.onFailure(message);
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }

    /**
     * Whether the binary exists and may run: the path it names, or else a folder of the PATH.
     */
    private boolean binaryFound() {
        if (binary.contains(File.separator)) {
            return new File(binary).canExecute();
        }
        for (String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
            if (new File(dir, binary).canExecute()) {
                return true;
            }
        }
        return false;
    }
}
