package com.github.hiteshsondhi88.libffmpeg;

/**
 * Part of the FFmpeg stand-in (see FFmpeg): told on the main thread whether ffmpeg can run.
 */
public class LoadBinaryResponseHandler {
    public void onSuccess() {
    }

    public void onFailure() {
    }
}
