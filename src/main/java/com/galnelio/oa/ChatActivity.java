package com.galnelio.oa;

import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.Json;
import com.lib.Rock;
import com.lib.RockActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Messages with the one set in Cloudsd.recechatname/recechattype/recechatid (a user, from
 * UserActivity): chat/getrecord lists them, chat/sendinfor sends one.
 */
public class ChatActivity extends RockActivity {

    private static final int WHAT_RECORD = 1, WHAT_SEND = 2;
    private final List<String> lines = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText contobj;

    @Override
    protected void initCreate() {
        setContentView(R.layout.activity_chat);
        ((TextView) findViewById(R.id.title)).setText(Cloudsd.recechatname);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        contobj = (EditText) findViewById(R.id.cont);
        findViewById(R.id.back).setOnClickListener(OnViewClickListener);
        findViewById(R.id.send).setOnClickListener(OnViewClickListener);
        getrecord();
    }

    private void getrecord() {
        new Cloudsd().ajaxget("chat", "getrecord", "type=" + Cloudsd.recechattype + "&receid=" + Cloudsd.recechatid, myhandler, WHAT_RECORD);
    }

    @Override
    protected void ViewClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.send) {
            String cont = contobj.getText().toString().trim();
            if (Rock.isEmpt(cont)) return;
            new Cloudsd().ajaxpost("chat", "sendinfor", new String[]{"type", Cloudsd.recechattype, "receid", Cloudsd.recechatid, "cont", cont}, myhandler, WHAT_SEND);
        }
    }

    @Override
    protected void handleCallback(Message msg, String result) {
        if (msg.arg1 != 1) {
            Rock.Toast(this, result);
            return;
        }
        if (msg.what == WHAT_SEND) {
            contobj.setText("");
            getrecord();
            return;
        }
        lines.clear();
        for (Map<String, String> m : Json.getJsonArray(result)) {
            lines.add(m.get("sendname") + "  " + m.get("optdt") + "\n" + m.get("cont"));
        }
        adapter.notifyDataSetChanged();
    }
}
