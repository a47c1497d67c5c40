package com.galnelio.oa.audiorecord;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.galnelio.oa.R;
import com.lib.RockHttp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The WAV recordings in GlobalConfig.AUDIO_DIR; a tap uploads one (field "file") to the extra url. */
public class RecordListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        final String url = getIntent().getStringExtra("url");
        final List<File> files = new ArrayList<>();
        File[] found = GlobalConfig.AUDIO_DIR.listFiles((dir, name) -> name.endsWith(".wav"));
        if (found != null) files.addAll(Arrays.asList(found));
        List<String> names = new ArrayList<>();
        for (File f : files) names.add(f.getName());
        ListView list = findViewById(R.id.listView);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Toast.makeText(RecordListActivity.this, msg.arg1 == 0 ? getString(R.string.record_uploaded)
                        : msg.getData().getString("result"), Toast.LENGTH_LONG).show();
            }
        };
        list.setOnItemClickListener((parent, view, position, id) ->
                new RockHttp().upload(url, files.get(position).getPath(), "file", handler, 0));
    }
}
