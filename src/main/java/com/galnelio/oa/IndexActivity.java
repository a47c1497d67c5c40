package com.galnelio.oa;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelio.oa.view.ImageViewCloudsd;
import com.lib.Json;
import com.lib.Rock;
import com.lib.RockActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home screen, opened after login. It loads the user's apps ("agents") with their unread
 * counts from index/untreatEvents into agentarr, the common ones (is_common "1") into
 * agentarrSimple, and shows the user card, the unread badge (yingstotalTv, the sum of the
 * counts), the modules, and the common apps as a grid. A module, "全部" and the search open
 * AgentListActivity, which reads these statics and registers a ChatListener, told whenever the
 * list is loaded again. An app opens its page in the web host with the session's token; the user
 * card opens UserActivity with the user's card (user/getinfo).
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

    private static final int WHAT_EVENTS = 1, WHAT_USER = 2;
    private ChatListener chatListener;
    private LinearLayout showviewobj, modulelist;
    private List<Map<String, String>> modulearr = new ArrayList<>();

    @Override
    protected void initCreate() {
        setContentView(R.layout.activity_index);
        indexActivity = this;
        indexActivityInstance = this;
        Cloudsd.startService(this);
        msgview = (TextView) findViewById(R.id.msg);
        yingstotalTv = (TextView) findViewById(R.id.yingstotal);
        showviewobj = (LinearLayout) findViewById(R.id.showviewobj);
        modulelist = (LinearLayout) findViewById(R.id.modulelist);
        ((TextView) findViewById(R.id.name)).setText(Cloudsd.adminname);
        ((TextView) findViewById(R.id.deptname)).setText(Cloudsd.adminmap.get("deptname"));
        String face = Cloudsd.adminmap.get("face");
        if (!Rock.isEmpt(face)) ((ImageViewCloudsd) findViewById(R.id.face)).setPath(Cloudsd.geturl(face));
        findViewById(R.id.usercard).setOnClickListener(OnViewClickListener);
        findViewById(R.id.searchBtn).setOnClickListener(OnViewClickListener);
    }

    @Override
    protected void ViewClick(View v) {
        if (v.getId() == R.id.usercard) {
            new Cloudsd().ajaxget("user", "getinfo", "uid=" + Cloudsd.adminid, myhandler, WHAT_USER);
        } else if (v.getId() == R.id.searchBtn) {
            String text = ((EditText) findViewById(R.id.searchText)).getText().toString().trim();
            if (Rock.isEmpt(text)) return;
            startActivity(new Intent(this, AgentListActivity.class).putExtra("title", text).putExtra("searchText", text));
        }
    }

    private void openmodule(String moduleId, String title) {
        startActivity(new Intent(this, AgentListActivity.class).putExtra("title", title).putExtra("moduleId", moduleId));
    }

    /** The app's page in the web host, with the session's token, as AgentListActivity opens it. */
    private void openagent(Map<String, String> agent) {
        Cloudsd.nowagentnum = agent.get("num");
        Cloudsd.nowagentname = agent.get("name");
        String paramStr = "token=" + Cloudsd.admintoken + "&adminid=" + Cloudsd.adminid;
        String url;
        if (Rock.equals(agent.get("url"), "link") && !Rock.isEmpt(agent.get("urlm"))) {
            url = Cloudsd.geturl(agent.get("urlm"));
            url += (Rock.contain(url, "?") ? "&" : "?") + paramStr;
        } else {
            url = Cloudsd.APIURL + "?d=we&m=ying&num=" + Cloudsd.nowagentnum + "&" + paramStr;
        }
        url += "&openfrom=androidapp";
        Class<?> host = url.contains("d=system&m=trainSystem") || url.contains("num=carm") || url.contains("browser=yingtx6")
                ? YingTx6Activity.class : DWebViewActivity.class;
        Cloudsd.startActivity(this, host, Cloudsd.nowagentname, url, new Intent());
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
        if (msg.arg1 != 1) {
            msgerror(result);
            return;
        }
        if (msg.what == WHAT_USER) {
            HashMap<String, String> user = new HashMap<>(Json.getJsonObject(result));
            startActivity(new Intent(this, UserActivity.class).putExtra("user", user));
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
        Map<String, String> all = new HashMap<>();
        all.put("name", getString(R.string.home_all_apps));
        List<Map<String, String>> modules = new ArrayList<>(modulearr);
        modules.add(0, all);
        for (final Map<String, String> module : modules) {
            TextView tv = new TextView(this);
            tv.setText(module.get("name"));
            tv.setPadding(24, 16, 24, 16);
            tv.setTextColor(0xFF1389D3);
            tv.setOnClickListener(v -> openmodule(module.get("id"), module.get("name")));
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
            cell.findViewById(R.id.item).setOnClickListener(v -> openagent(agent));
            ((LinearLayout) row.findViewById(ids[i % 4])).addView(cell);
        }
    }
}
