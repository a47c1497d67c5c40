package com.galnelio.oa.audiorecord;

import android.os.Environment;

import java.io.File;

/** Where the microphone recordings (PCM while recording, WAV when done) are kept. */
public class GlobalConfig {
    public static final File AUDIO_DIR = new File(Environment.getExternalStorageDirectory(), "audiorecord");
}
