package com.galnelio.oa;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The work order's call check (JS startOrderSubmit): today's calls from the phone's call log,
 * newest first, one row per number (CallLogInfo is equal by number).
 */
public class ClockInOutActivity extends Activity {

    /** One call of the call log. */
    public static class CallLogInfo {
        public String number;
        public long date;
        public int type;
        public int duration;

        public CallLogInfo(String number, long date, int type, int duration) {
            this.number = number;
            this.date = date;
            this.type = type;
            this.duration = duration;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CallLogInfo && String.valueOf(number).equals(((CallLogInfo) o).number);
        }

        @Override
        public int hashCode() {
            return String.valueOf(number).hashCode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tel_log_list);
        findViewById(R.id.ok).setOnClickListener(v -> finish());
        final List<CallLogInfo> calls = new ArrayList<>();
        String today = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
        try (Cursor c = getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER,
                CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls.DURATION}, null, null, CallLog.Calls.DATE + " DESC")) {
            while (c != null && c.moveToNext()) {
                CallLogInfo info = new CallLogInfo(c.getString(0), c.getLong(1), c.getInt(2), c.getInt(3));
                if (today.contentEquals(DateFormat.format("yyyy-MM-dd", info.date)) && !calls.contains(info)) calls.add(info);
            }
        }
        ((ListView) findViewById(R.id.listView)).setAdapter(new ArrayAdapter<CallLogInfo>(this, R.layout.call_log_item, calls) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.call_log_item, parent, false);
                CallLogInfo info = getItem(position);
                ((TextView) row.findViewById(R.id.tv_number)).setText(info.number);
                ((TextView) row.findViewById(R.id.tv_date)).setText(DateFormat.format("yyyy-MM-dd", info.date));
                ((TextView) row.findViewById(R.id.tv_time)).setText(DateFormat.format("HH:mm:ss", info.date));
                ((TextView) row.findViewById(R.id.tv_type)).setText(info.type == CallLog.Calls.INCOMING_TYPE ? "来电"
                        : info.type == CallLog.Calls.OUTGOING_TYPE ? "去电" : "未接");
                return row;
            }
        });
    }
}
