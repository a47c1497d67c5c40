package com.galnelio.oa;

import android.os.Message;
import android.view.View;

import com.lib.RockActivity;

/** The privacy agreement the login screen asks the user to accept. */
public class RuleActivity extends RockActivity {

    @Override
    protected void initCreate() {
        setContentView(R.layout.activity_rule);
        findViewById(R.id.back).setOnClickListener(OnViewClickListener);
    }

    @Override
    protected void ViewClick(View v) {
        if (v.getId() == R.id.back) finish();
    }

    @Override
    protected void handleCallback(Message msg, String result) {
    }
}
