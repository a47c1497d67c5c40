/*
 * Lists the houses of one department and opens the detail screen for a tapped row. onCreate shows
 * a loading dialog and sends a getHouseList request with the deptId extra. handleCallback turns
 * the JSON array reply into HouseListAdapter.House entries and hands them to a new adapter on the
 * ListView. Tapping a row reads the house id from the row's view holder and starts
 * HouseInfoActivity with it. Errors and an empty reply are reported in tipsTv.
 */
package com.galnelio.oa;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelio.oa.view.HouseListAdapter;
import com.lib.RockActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseListActivity extends RockActivity {
	/**
	 * Request codes matched against msg.what in handleCallback; REQUEST_HOUSE_INFO has the same
	 * value as in HouseInfoActivity.
	 */
	public int REQUEST_HOUSE_LIST = 13976;
	public int REQUEST_HOUSE_INFO = 13977;

    public ListView listView;
    public HouseListAdapter houseListAdapter;
    public View back;
    public TextView tipsTv;

	/**
	 * Rebuilt from scratch on each list reply; null until the first one is parsed.
	 */
	public ArrayList<HouseListAdapter.House> houseList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogCloudsd.show();
        setContentView(R.layout.hourse_list);
        listView = findViewById(R.id.listView);
        tipsTv = findViewById(R.id.tips);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Arguments are d, task, dept_id and the deptId extra of the starting intent.
        String[] argsobj = {"d"
                , "task"
                // 参数
                , "dept_id"
                , getIntent().getStringExtra("deptId")
                };
        Cloudsd mycloudsd = new Cloudsd();
        mycloudsd.ajaxpost("landhouse","getHouseList",argsobj,myhandler,REQUEST_HOUSE_LIST);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row view's tag is cast to HouseListAdapter.ViewHolder, so the adapter has to
                // store its holder there; the id text shown in the row becomes the houseId extra
                // read by HouseInfoActivity.
                HouseListAdapter.ViewHolder viewHolder = (HouseListAdapter.ViewHolder) view.getTag();
                String houseId = viewHolder.houseIdTv.getText().toString();

                // 开启目标Activity
                Intent intent = new Intent(HouseListActivity.this, HouseInfoActivity.class);
                intent.putExtra("houseId", houseId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void handleCallback(Message msg, final String callback) {
        dialogCloudsd.dismiss();

        // Codes above 3000 with arg1 equal to 0 show the callback text as a tip; both request
        // codes here are above 3000, so such a reply skips parsing.
        if (msg.what > 3000 && msg.arg1 == 0) {
            msgtishi(callback, "#31fbf4", 10);
        } else if (msg.what == REQUEST_HOUSE_LIST) {
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(callback);
            } catch (JSONException e) {
                e.printStackTrace();
                tipsTv.setText("数据出错");
                tipsTv.setVisibility(View.VISIBLE);
                return;
            }
            // An empty array shows the empty-data tip and leaves the list without an adapter.
            if (jsonArray.length() == 0) {
                tipsTv.setText("数据为空");
                tipsTv.setVisibility(View.VISIBLE);
                return;
            }
            houseList = new ArrayList<>();
            for (int i=0; i<jsonArray.length(); i++) {
                // Each element is parsed on its own. An element missing house_id, deptcom or
                // landadd is logged and skipped while the rest are kept, so an array of three with
                // one bad entry yields a two-row list.
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HouseListAdapter.House house = new HouseListAdapter.House();
                    house.house_id = jsonObject.getString("house_id");
                    house.deptcom = jsonObject.getString("deptcom");
                    house.landadd = jsonObject.getString("landadd");
                    houseList.add(house);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A new adapter is set on each reply instead of the previous one being updated.
            houseListAdapter = new HouseListAdapter(houseList);
            listView.setAdapter(houseListAdapter);
        } else if (msg.what == REQUEST_HOUSE_INFO) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(callback);
            } catch (JSONException e) {
                e.printStackTrace();
                tipsTv.setText("数据解析出错");
                tipsTv.setVisibility(View.VISIBLE);
                return;
            }

            // Reached only after the reply parses as a JSON object; shows the hourse_info layout
            // in a cancelable dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.hourse_info, null);
            builder.setView(view);

            AlertDialog dlg = builder.create();
            dlg.show();
        }
    }
}
