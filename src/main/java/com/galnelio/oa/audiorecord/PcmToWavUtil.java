package com.galnelio.oa.audiorecord;

import android.media.AudioFormat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Wraps raw PCM in a RIFF/WAVE header: sample rate, channel mask and encoding as AudioRecord takes them. */
public class PcmToWavUtil {
    private final int sampleRate;
    private final int channels;
    private final int bitsPerSample;

    public PcmToWavUtil(int sampleRate, int channelConfig, int audioFormat) {
        this.sampleRate = sampleRate;
        this.channels = channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        this.bitsPerSample = audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
    }

    /** Writes bytes [start, end) of the PCM file in as a WAV file out; false when a file can't be read or written. */
    public boolean pcmToWav(String in, String out, long start, long end) {
        long length = Math.max(0, end - start);
        try (InputStream pcm = new FileInputStream(in); OutputStream wav = new FileOutputStream(out)) {
            pcm.skip(start);
            wav.write(header(length));
            byte[] buf = new byte[4096];
            long left = length;
            int n;
            while (left > 0 && (n = pcm.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
                wav.write(buf, 0, n);
                left -= n;
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private byte[] header(long dataLength) {
        int byteRate = sampleRate * channels * bitsPerSample / 8;
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        le(h, 4, dataLength + 36, 4);
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        le(h, 16, 16, 4);
        le(h, 20, 1, 2);
        le(h, 22, channels, 2);
        le(h, 24, sampleRate, 4);
        le(h, 28, byteRate, 4);
        le(h, 32, channels * bitsPerSample / 8, 2);
        le(h, 34, bitsPerSample, 2);
        put(h, 36, "data");
        le(h, 40, dataLength, 4);
        return h;
    }

    private static void put(byte[] h, int at, String s) {
        for (int i = 0; i < 4; i++) h[at + i] = (byte) s.charAt(i);
    }

    private static void le(byte[] h, int at, long v, int n) {
        for (int i = 0; i < n; i++) h[at + i] = (byte) (v >> (8 * i));
    }
}
