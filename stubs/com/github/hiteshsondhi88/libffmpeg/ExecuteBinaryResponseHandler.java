package com.github.hiteshsondhi88.libffmpeg;

/**
 * Part of the FFmpeg stand-in (see FFmpeg): told on the main thread how a run of ffmpeg ended,
 * with what ffmpeg printed, then that it finished.
 */
public class ExecuteBinaryResponseHandler {
    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
