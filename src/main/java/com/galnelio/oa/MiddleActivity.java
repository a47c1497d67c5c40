/*
 * Finishes a login opened from a deep link. The "token" control parameter of the incoming
 * LinkProperties is sent as uuid to the server's "appcheck" action. A successful reply stores the
 * session the same way the one-key login does and opens IndexActivity.
 */
package com.galnelio.oa;

import android.os.Bundle;
import android.os.Message;

import com.lib.Jiami;
import com.lib.Json;
import com.lib.Rock;
import com.lib.RockActivity;
import com.microquation.linkedme.android.indexing.LMUniversalObject;
import com.microquation.linkedme.android.util.LinkProperties;

import java.util.Map;

public class MiddleActivity extends RockActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinkProperties linkProps = getIntent().getParcelableExtra("lmLinkProperties");
        LMUniversalObject lmUniversalObject = getIntent().getParcelableExtra("lmUniversalObject");
        String uuid = "";
        // Without link properties there is nothing to check, so the activity closes at once.
        if (linkProps != null) {
            uuid = linkProps.getControlParams().get("token");

            Cloudsd.device = Jiami.md5(appnum);
            new Cloudsd().ajaxget("login", "appcheck", "uuid=" + uuid, myhandler, 1);
        } else {
            finish();
        }
    }

    @Override
    protected void handleCallback(Message msg, String neirong) {
        if (msg.what == 1) {
            // Any arg1 other than 1 counts as failure: the message is shown and the activity
            // closes.
            if (msg.arg1 != 1) {
                msgerror(neirong);
                finish();
                return;
            }
            Map<String, String> hashMap = Json.getJsonObject(neirong);
            // A uid that differs from the last logged-in one clears all tables before the new
            // session is saved.
            if (!Rock.equals(hashMap.get("uid"), Sqlite.getOption("adminoldid"))) {
                Sqlite.clearalltable();
            }
            Sqlite.setOption("adminid", hashMap.get("uid"));
            Sqlite.setOption("adminoldid", hashMap.get("uid"));
            Sqlite.setOption("adminname", hashMap.get("name"));
            Sqlite.setOption("adminface", hashMap.get("face"));
            Sqlite.setOption("admintoken", hashMap.get("token"));
            Sqlite.setOption("apptitle", hashMap.get("title"));
            Sqlite.setOption("loginyzm", hashMap.get("loginyzm"));
            Sqlite.setOption("adminjson", neirong);
            startSimpleActivity(IndexActivity.class);
            finish();
        }
    }
}
