package com.galnelio.oa;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The notice PhoneReceiver opens after an answered incoming call has ended: the caller's number
 * (extra phoneNumber) and when the call began (extra call_time).
 */
public class PhoneIncomingAlertActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_incoming_alert);
        ((TextView) findViewById(R.id.phoneNumber)).setText(getIntent().getStringExtra("phoneNumber"));
        ((TextView) findViewById(R.id.call_time)).setText(getIntent().getStringExtra("call_time"));
        findViewById(R.id.ok).setOnClickListener(v -> finish());
    }
}
