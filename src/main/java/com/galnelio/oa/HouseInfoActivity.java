/*
 * Shows the details of one house record. onCreate shows a loading dialog, lays out the screen,
 * binds one label per field and posts a getHouseInfo request built from the houseId extra of the
 * starting intent. The reply comes back in handleCallback, which closes the dialog and then does
 * one of two things. It either shows the server text as a tip, or parses the text as a JSON object
 * and copies 24 string fields into the matching labels. Parse or field errors show a message in
 * tipsTv instead.
 */
package com.galnelio.oa;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lib.RockActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseInfoActivity extends RockActivity {
	/**
	 * Request code that tags the house-detail reply; handleCallback compares msg.what against it,
	 * and HouseListActivity uses the same value for its own house-info branch.
	 */
	public int REQUEST_HOUSE_INFO = 13977;

    public View back;

    /**
     * Error label, made visible only when the reply cannot be parsed or lacks a field.
     */
    public TextView tipsTv;

    /**
     * One label per JSON field of the reply; each stays null until onCreate binds it, so
     * handleCallback relies on onCreate having run first.
     */
    public TextView houseIdTv = null;
    public TextView houseaddTv = null;
    public TextView landaddTv = null;
    public TextView structaddTv = null;
    public TextView unitnameTv = null;
    public TextView useinforTv = null;
    public TextView housetypeTv = null;
    public TextView railwaytransferTv = null;
    public TextView buildTv = null;
    public TextView iscertificateTv = null;
    public TextView ownershipTv = null;
    public TextView leasingmobileTv = null;
    public TextView leasingrailwayTv = null;
    public TextView leasingsocietyTv = null;
    public TextView ownershipuserTv = null;
    public TextView tenancyTv = null;
    public TextView annualrentTv = null;
    public TextView usehousenumTv = null;
    public TextView contractnumTv = null;
    public TextView tripartitenumTv = null;
    public TextView UtilizationTv = null;
    public TextView leaveunusedTv = null;
    public TextView numpieTv = null;
    public TextView incomeTv = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogCloudsd.show();
        setContentView(R.layout.hourse_info);
        tipsTv = findViewById(R.id.tips);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        houseIdTv = findViewById(R.id.houseIdTv);
        houseaddTv = findViewById(R.id.houseaddTv);
        landaddTv = findViewById(R.id.landaddTv);
        structaddTv = findViewById(R.id.structaddTv);
        unitnameTv = findViewById(R.id.unitnameTv);
        useinforTv = findViewById(R.id.useinforTv);
        housetypeTv = findViewById(R.id.housetypeTv);
        railwaytransferTv = findViewById(R.id.railwaytransferTv);
        buildTv = findViewById(R.id.buildTv);
        iscertificateTv = findViewById(R.id.iscertificateTv);
        ownershipTv = findViewById(R.id.ownershipTv);
        leasingmobileTv = findViewById(R.id.leasingmobileTv);
        leasingrailwayTv = findViewById(R.id.leasingrailwayTv);
        leasingsocietyTv = findViewById(R.id.leasingsocietyTv);
        ownershipuserTv = findViewById(R.id.ownershipuserTv);
        tenancyTv = findViewById(R.id.tenancyTv);
        annualrentTv = findViewById(R.id.annualrentTv);
        usehousenumTv = findViewById(R.id.usehousenumTv);
        contractnumTv = findViewById(R.id.contractnumTv);
        tripartitenumTv = findViewById(R.id.tripartitenumTv);
        UtilizationTv = findViewById(R.id.UtilizationTv);
        leaveunusedTv = findViewById(R.id.leaveunusedTv);
        numpieTv = findViewById(R.id.numpieTv);
        incomeTv = findViewById(R.id.incomeTv);

        dialogCloudsd.show();
        // Request arguments: d, task, house_id and the houseId extra, which HouseListActivity
        // takes from the id text of the tapped row.
        String[] argsobj = {"d"
                , "task"
                // 参数
                , "house_id"
                , getIntent().getStringExtra("houseId")
        };
        Cloudsd mycloudsd = new Cloudsd();
        // The strings landhouse and getHouseInfo are sent with these arguments; REQUEST_HOUSE_INFO
        // is the code handleCallback matches to recognise the reply.
        mycloudsd.ajaxpost("landhouse", "getHouseInfo", argsobj, myhandler, REQUEST_HOUSE_INFO);
    }

    @Override
    protected void handleCallback(Message msg, final String callback) {
        // The loading dialog is closed first, so it goes away on every reply, errors included.
        dialogCloudsd.dismiss();

        // Codes above 3000 with arg1 equal to 0 show the callback text as a tip; 13977 is above
        // 3000, so such a reply to this request is shown, not parsed.
        if (msg.what > 3000 && msg.arg1 == 0) {
            msgtishi(callback, "#31fbf4", 10);
        } else if (msg.what == REQUEST_HOUSE_INFO) {
            JSONObject jsonObject;
            try {
                // A reply that is not a JSON object shows the parse-error tip and returns before
                // any label changes.
                jsonObject = new JSONObject(callback);
            } catch (JSONException e) {
                e.printStackTrace();
                tipsTv.setText("数据解析出错");
                tipsTv.setVisibility(View.VISIBLE);
                return;
            }
            // Labels are filled in order, and getString throws on the first absent key. Fields
            // before it keep their new values, the rest keep their layout text, and the
            // field-error tip appears. For example, a reply without ownership fills only the first
            // ten labels.
            try {
                houseIdTv.setText(jsonObject.getString("id"));
                houseaddTv.setText(jsonObject.getString("houseadd"));
                landaddTv.setText(jsonObject.getString("landadd"));
                structaddTv.setText(jsonObject.getString("structadd"));
                unitnameTv.setText(jsonObject.getString("unitname"));
                useinforTv.setText(jsonObject.getString("useinfor"));
                housetypeTv.setText(jsonObject.getString("housetype"));
                railwaytransferTv.setText(jsonObject.getString("railwaytransfer"));
                buildTv.setText(jsonObject.getString("build"));
                iscertificateTv.setText(jsonObject.getString("iscertificate"));
                ownershipTv.setText(jsonObject.getString("ownership"));
                leasingmobileTv.setText(jsonObject.getString("leasingmobile"));
                leasingrailwayTv.setText(jsonObject.getString("leasingrailway"));
                leasingsocietyTv.setText(jsonObject.getString("leasingsociety"));
                ownershipuserTv.setText(jsonObject.getString("ownershipuser"));
                tenancyTv.setText(jsonObject.getString("tenancy"));
                annualrentTv.setText(jsonObject.getString("annualrent"));
                usehousenumTv.setText(jsonObject.getString("usehousenum"));
                contractnumTv.setText(jsonObject.getString("contractnum"));
                tripartitenumTv.setText(jsonObject.getString("tripartitenum"));
                UtilizationTv.setText(jsonObject.getString("Utilization"));
                leaveunusedTv.setText(jsonObject.getString("leaveunused"));
                numpieTv.setText(jsonObject.getString("numpie"));
                incomeTv.setText(jsonObject.getString("income"));
            } catch (JSONException e) {
                tipsTv.setText("数据字段出错");
                tipsTv.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
        }
    }
}
