package com.galnelio.oa;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelio.oa.view.ImageViewCloudsd;
import com.lib.Json;
import com.lib.Rock;
import com.lib.RockActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The home screen, opened after login. It loads the user's apps ("agents") with their unread
 * counts from index/untreatEvents into agentarr, the common ones (is_common "1") into
 * agentarrSimple, and shows the user card, the unread badge (yingstotalTv, the sum of the
 * counts), the modules, and the common apps as a grid. AgentListActivity reads these statics and
 * registers a ChatListener, told whenever the list is loaded again.
 */
public class IndexActivity extends RockActivity {

    public static List<Map<String, String>> agentarr = new ArrayList<>();
    public static List<Map<String, String>> agentarrSimple = new ArrayList<>();
    public static TextView yingstotalTv;
    public static Activity indexActivity;
    public static IndexActivity indexActivityInstance;

    /** Told when the app list has been loaded again. */
    public abstract static class ChatListener {
        abstract void onBack();
    }

    private static final int WHAT_EVENTS = 1;
    private ChatListener chatListener;
    private LinearLayout showviewobj, modulelist;
    private List<Map<String, String>> modulearr = new ArrayList<>();

    @Override
    protected void initCreate() {
        setContentView(R.layout.activity_index);
        indexActivity = this;
        indexActivityInstance = this;
        msgview = (TextView) findViewById(R.id.msg);
        yingstotalTv = (TextView) findViewById(R.id.yingstotal);
        showviewobj = (LinearLayout) findViewById(R.id.showviewobj);
        modulelist = (LinearLayout) findViewById(R.id.modulelist);
        ((TextView) findViewById(R.id.name)).setText(Cloudsd.adminname);
        ((TextView) findViewById(R.id.deptname)).setText(Cloudsd.adminmap.get("deptname"));
        String face = Cloudsd.adminmap.get("face");
        if (!Rock.isEmpt(face)) ((ImageViewCloudsd) findViewById(R.id.face)).setPath(Cloudsd.geturl(face));
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Cloudsd().ajaxget("index", "untreatEvents", "ntime=" + System.currentTimeMillis(), myhandler, WHAT_EVENTS);
    }

    @Override
    protected void onDestroy() {
        if (indexActivityInstance == this) {
            indexActivity = null;
            indexActivityInstance = null;
            yingstotalTv = null;
        }
        super.onDestroy();
    }

    public void setChatListener(ChatListener listener) {
        chatListener = listener;
    }

    @Override
    protected void handleCallback(Message msg, String result) {
        if (msg.what != WHAT_EVENTS) return;
        if (msg.arg1 != 1) {
            msgerror(result);
            return;
        }
        Map<String, String> data = Json.getJsonObject(result);
        agentarr = Json.getJsonArray(data.get("agentarr"));
        modulearr = Json.getJsonArray(data.get("modulearr"));
        agentarrSimple = new ArrayList<>();
        int total = 0;
        for (Map<String, String> agent : agentarr) {
            if ("1".equals(agent.get("is_common"))) agentarrSimple.add(agent);
            total += Integer.parseInt(agent.get("stotal"));
        }
        yingstotalTv.setText("" + total);
        yingstotalTv.setVisibility(total == 0 ? View.GONE : View.VISIBLE);
        showmodules();
        showagents();
        if (chatListener != null) chatListener.onBack();
    }

    private void showmodules() {
        modulelist.removeAllViews();
        for (final Map<String, String> module : modulearr) {
            TextView tv = new TextView(this);
            tv.setText(module.get("name"));
            tv.setPadding(24, 16, 24, 16);
            tv.setTextColor(0xFF1389D3);
            tv.setTag(module.get("id"));
            modulelist.addView(tv);
        }
    }

    /** The common apps as a grid, four to a row. */
    private void showagents() {
        showviewobj.removeAllViews();
        View title = Rock.getView(this, R.layout.index_yingtitle);
        ((TextView) title.findViewById(R.id.title)).setText(R.string.home_common_apps);
        showviewobj.addView(title);
        int[] ids = {R.id.grid0, R.id.grid1, R.id.grid2, R.id.grid3};
        View row = null;
        for (int i = 0; i < agentarrSimple.size(); i++) {
            final Map<String, String> agent = agentarrSimple.get(i);
            if (i % 4 == 0) {
                row = Rock.getView(this, R.layout.index_yinggrid1);
                showviewobj.addView(row);
            }
            View cell = Rock.getView(this, R.layout.index_ying1);
            ((TextView) cell.findViewById(R.id.title)).setText(agent.get("name"));
            ((ImageViewCloudsd) cell.findViewById(R.id.icons)).setPath(Cloudsd.geturl(agent.get("face")));
            TextView stotal = (TextView) cell.findViewById(R.id.stotal);
            if (!"0".equals(agent.get("stotal"))) {
                stotal.setText(agent.get("stotal"));
                stotal.setVisibility(View.VISIBLE);
            }
            cell.setTag(agent.get("id"));
            ((LinearLayout) row.findViewById(ids[i % 4])).addView(cell);
        }
    }
}
