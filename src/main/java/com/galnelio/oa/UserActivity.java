/*
 * Shows one contact's profile from a string map passed as the "user" serializable extra: it fills
 * the name, avatar, contact and department fields and wires buttons to web pages opened in
 * DWebViewActivity. Each link is built from Cloudsd.APIURL plus the contact's id and the current
 * Cloudsd.adminid and admintoken. The star and order-amount buttons depend on status flags in the
 * map. The chat button hands the recipient to ChatActivity through Cloudsd static fields. The
 * phone buttons open the dialer. Back, chat, phone and video buttons share OnViewClickListener and
 * are dispatched by view id in ViewClick, and server replies tagged 17185 are handled in
 * handleCallback.
 */
package com.galnelio.oa;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelio.oa.utils.ToastUtils;
import com.galnelio.oa.view.CircleImageViewCloudsd;
import com.lib.Rock;
import com.lib.RockActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActivity extends RockActivity {


    private TextView RorYFlag,obligationTv,deptTv,empId;
    /**
     * Profile map from the "user" extra; every label, link and dial action reads from it by key.
     */
    private HashMap<String, String> my;
    private View certListBtn,scoresBtn,trainingTestBtn,starsBtn,orderAmountBtn;
    public static String mFriendId = "10000050";
    /**
     * Its value matches the message code that handleCallback responds to.
     */
    public int REQUEST_YEWU_CHOUJIN = 17185;
    private String userId;

    @Override
    protected void initCreate() {
        setContentView(R.layout.activity_user);
        // The map must hold "star_status" and "sx_status", because equals is called on their
        // values directly below and a missing key would throw.
        my = (HashMap<String, String>) getIntent().getSerializableExtra("user");
        String name = my.get("name");
        // The map's "url" entry, not its "id", is used as the uid in the web links; the chat
        // handoff in sendxiaoxi uses "id".
        String id = my.get("url");
        Bundle bundle = getIntent().getExtras();
        String from = "";
        // Without a "from" extra, the empty default keeps the chat button visible.
        if (bundle.containsKey("from")) {
            from = bundle.getString("from");
        }

        userId = id;

        setTitles(name);

        certListBtn = findViewById(R.id.certListBtn);
        certListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every link appends the same adminid and token from Cloudsd, so the page is
                // opened with the current session values.
                Cloudsd.startActivity(UserActivity.this, DWebViewActivity.class, "证书列表", Cloudsd.APIURL + "?d=main&m=userinfo&a=certlist&uid=" + id + "&adminid=" + Cloudsd.adminid + "&token=" + Cloudsd.admintoken, new Intent());
            }
        });

        scoresBtn = findViewById(R.id.scoresBtn);
        scoresBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cloudsd.startActivity(UserActivity.this, DWebViewActivity.class, "绩效", Cloudsd.APIURL + "?d=main&m=userinfo&a=jixiao&uid=" + id
                        + "&adminid=" + Cloudsd.adminid + "&token=" + Cloudsd.admintoken, new Intent());
            }
        });


        trainingTestBtn = findViewById(R.id.trainingTestBtn);
        trainingTestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cloudsd.startActivity(UserActivity.this, DWebViewActivity.class, "培训考试", Cloudsd.APIURL + "?d=we&m=tsKnow&a=tsDetail&uid=" + id
                        + "&adminid=" + Cloudsd.adminid + "&token=" + Cloudsd.admintoken, new Intent());
            }
        });

        starsBtn = findViewById(R.id.starsBtn);
        // A status of "0" hides the star button but keeps its space (INVISIBLE), then moves lay6's
        // child at index 1 to index 0, which shifts the former first child to index 1.
        if (my.get("star_status").equals("0")) {
            starsBtn.setVisibility(View.INVISIBLE);

            LinearLayout lay6 = (LinearLayout) findViewById(R.id.lay6);
            View starsLayout = lay6.getChildAt(1);
            lay6.removeViewAt(1);
            lay6.addView(starsLayout, 0);
        } else {
            // star_url is appended straight after Cloudsd.APIURL, so it must carry its own path
            // and query; the session parameters follow with a leading &.
            final String url = my.get("star_url");
            starsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Cloudsd.startActivity(UserActivity.this, DWebViewActivity.class, "星评", Cloudsd.APIURL + url
                            + "&adminid=" + Cloudsd.adminid + "&token=" + Cloudsd.admintoken, new Intent());
                }
            });
        }

        orderAmountBtn = findViewById(R.id.orderAmountBtn);
        // Same rule as the stars button, without any layout reordering.
        if (my.get("sx_status").equals("0")) {
            orderAmountBtn.setVisibility(View.INVISIBLE);
        } else {
            final String url = my.get("sx_url");
            orderAmountBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Cloudsd.startActivity(UserActivity.this, DWebViewActivity.class, "随销业务量和酬金", Cloudsd.APIURL + url
                            + "&adminid=" + Cloudsd.adminid + "&token=" + Cloudsd.admintoken, new Intent());
                }
            });
        }


        findViewById(R.id.back).setOnClickListener(OnViewClickListener);
        View lginbtn = findViewById(R.id.loginbtn);
        // When opened from another UserActivity, the chat button is removed from the layout
        // entirely (GONE) and gets no listener.
        if (from.equals("UserActivity")) {
            lginbtn.setVisibility(View.GONE);
        } else {
            findViewById(R.id.loginbtn).setOnClickListener(OnViewClickListener);
        }

        // These share OnViewClickListener; ViewClick tells them apart by view id.
        findViewById(R.id.telbtn).setOnClickListener(OnViewClickListener);
        findViewById(R.id.mobilebtn).setOnClickListener(OnViewClickListener);
        findViewById(R.id.videobtn).setOnClickListener(OnViewClickListener);

        ((TextView) findViewById(R.id.name)).setText(name);

        Rock.setStatusColor(this);
        if (my != null){
            showInfor(my);
        }
    }

    /**
     * Copies display fields from the map into the views; string concatenation turns a missing
     * "ranking" into the text "(null)".
     */
    private void showInfor(Map<String,String> model){
        ((TextView)findViewById(R.id.name)).setText(model.get("name"));
        //头像
        CircleImageViewCloudsd icons = (CircleImageViewCloudsd) findViewById(R.id.icons);
        icons.setPath(model.get("face"));
        ((TextView)findViewById(R.id.work)).setText(model.get("workdetails"));
        ((TextView)findViewById(R.id.sex)).setText(model.get("sex"));
        ((TextView)findViewById(R.id.tel)).setText(model.get("tel"));
        ((TextView)findViewById(R.id.mobile)).setText(model.get("mobile"));
        ((TextView)findViewById(R.id.email)).setText(model.get("email"));
        RorYFlag = (TextView)findViewById(R.id.RorYFlag);
        RorYFlag.setText(model.get("yellowredcard"));
        obligationTv = (TextView)findViewById(R.id.obligationTv);
        obligationTv.setText("("+model.get("ranking")+")");
        deptTv  =(TextView)findViewById(R.id.deptTv);
        deptTv.setText(model.get("deptallname"));
        empId =(TextView)findViewById(R.id.empId);
        empId.setText(model.get("num"));
    }

    /**
     * The checks are independent ifs, and each id matches at most one branch; ids not listed here
     * are ignored.
     */
    protected void ViewClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
        if (id == R.id.loginbtn) {
            sendxiaoxi();
        }
        if (id == R.id.telbtn) {
            callmobile("tel");
        }
        if (id == R.id.mobilebtn) {
            callmobile("mobile");
        }
    }

    protected void handleCallback(Message msg, String json) {
        // Only responses tagged 17185 are handled; a code other than 200 shows the server's "msg"
        // as a toast, and malformed JSON is only printed.
        if (msg.what == 17185) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                int code = jsonObj.getInt("code");
                if (code == 200) {
                    JSONObject data = jsonObj.getJSONObject("data");
                } else {
                    String err = jsonObj.getString("msg");
                    ToastUtils.showShort(this, err);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendxiaoxi() {
        if (my == null) return;
        // The recipient reaches ChatActivity through Cloudsd static fields, so they must be set
        // before the activity starts; the chat id comes from the map's "id" key.
        Cloudsd.recechatname = my.get("name");
        Cloudsd.recechattype = "user";
        Cloudsd.recechatid = my.get("id");
        startSimpleActivity(ChatActivity.class);
    }

    private void setTitles(String txt) {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(txt);
    }

    private void call(String mobile) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void callmobile(String type) {
        if (my == null) return;
        // type is the map key, "tel" or "mobile", so each button dials its own number; nothing
        // happens when Rock.isEmpt reports the value as empty.
        String mobile = my.get(type);
        if (Rock.isEmpt(mobile)) return;
        call(mobile);
    }


}
