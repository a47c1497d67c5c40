package com.galnelio.oa.audiorecord;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.galnelio.oa.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone for a work order (extras datetime, workOrderNo, workOrderType): 8 kHz
 * mono 16-bit PCM into GlobalConfig.AUDIO_DIR, turned into DATETIME_NO_TYPE.wav when stopped.
 */
public class AudioRecordActivity extends Activity {
    private static final int RATE = 8000;
    private TextView status;
    private Button button;
    private AudioRecord recorder;
    private volatile boolean recording;
    private Thread writer;
    private File pcm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_record);
        String name = getIntent().getStringExtra("datetime") + "_" + getIntent().getStringExtra("workOrderNo")
                + "_" + getIntent().getStringExtra("workOrderType");
        ((TextView) findViewById(R.id.title)).setText(name);
        status = findViewById(R.id.status);
        button = findViewById(R.id.recordBtn);
        pcm = new File(GlobalConfig.AUDIO_DIR, name + ".pcm");
        button.setOnClickListener(v -> {
            if (recording) stop();
            else start();
        });
    }

    private void start() {
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            status.setText(R.string.record_no_permission);
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }
        GlobalConfig.AUDIO_DIR.mkdirs();
        final int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        recorder.startRecording();
        recording = true;
        writer = new Thread(() -> {
            byte[] buf = new byte[size];
            try (FileOutputStream out = new FileOutputStream(pcm)) {
                while (recording) {
                    int n = recorder.read(buf, 0, size);
                    if (n > 0) out.write(buf, 0, n);
                }
            } catch (IOException e) {
                runOnUiThread(() -> status.setText(R.string.record_failed));
            }
        });
        writer.start();
        status.setText(R.string.record_running);
        button.setText(R.string.record_stop);
    }

    private void stop() {
        recording = false;
        try {
            writer.join();
        } catch (InterruptedException ignored) {
        }
        recorder.stop();
        recorder.release();
        File wav = new File(pcm.getParent(), pcm.getName().replace(".pcm", ".wav"));
        if (new PcmToWavUtil(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
                .pcmToWav(pcm.getPath(), wav.getPath(), 0, pcm.length())) {
            pcm.delete();
            status.setText(getString(R.string.record_saved, wav.getName()));
        }
        button.setText(R.string.record_start);
    }

    @Override
    protected void onDestroy() {
        if (recording) stop();
        super.onDestroy();
    }
}
