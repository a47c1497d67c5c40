/*
 * Shows a grid of app entries taken from IndexActivity's shared static list, filtered by a search
 * text, by module id, or not at all when the title is "全部". Entries are grouped under one header
 * per "types" value, with at most four cells per row. Tapping an entry builds a URL carrying the
 * session token and opens it in one of two web activities. Long-tapping asks the server to mark
 * the entry common, and handleCallback then syncs IndexActivity's lists. Entries whose "num"
 * contains "URLSchemes" go through OpenAppTask instead: it fetches data, fires a custom-scheme
 * intent, and if nothing handles it, offers install permission or an APK download reported through
 * mHandler.
 */
package com.galnelio.oa;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galnelio.oa.utils.ToastUtils;
import com.galnelio.oa.view.ImageViewCloudsd;
import com.lib.Json;
import com.lib.Rock;
import com.lib.RockActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentListActivity extends RockActivity {

    /**
     * Filtered entries currently shown. The maps are the same objects held in
     * IndexActivity.agentarr, not copies, and indices here match originalAgentview and the
     * positions captured by the click listeners.
     */
    private List<Map<String, String>> agentarr = new ArrayList<>();
    private LinearLayout showviewobj1 = null;
    /**
     * One cell view per entry in agentarr, in the same order, so openagent and the refresh branch
     * of handleCallback can reach a cell's badge by index.
     */
    private ArrayList<View> originalAgentview = new ArrayList<>();
    /**
     * Entry last long-pressed. handleCallback reads it when the setCommonAgent reply arrives, so a
     * second long-press before the first reply overwrites it.
     */
    private Map<String, String> currMenuItem;
    private String moduleId;
    private TextView titleTv;
    private String titleName = null;//用于判断是否是全部，若是全部则不管模块id，显示所有应用
    /**
     * Set when a web entry is opened. onResume then requests fresh counts once and clears the
     * flag.
     */
    private boolean needRefresh = false;
    /**
     * Request codes passed to ajaxget and compared with msg.what in handleCallback; the two must
     * stay distinct.
     */
    int what_refresh_index = 30011; //刷新首页
    private int what_addSimpleMenu = 2999;//添加快捷常用入口

    @Override
    protected void initCreate(){
        super.initCreate();
        // The title and moduleId extras are read before showagentlist runs, because its filter
        // depends on both.
        setContentView(R.layout.activity_agent_list);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        titleTv = (TextView) findViewById(R.id.titleTv);
        titleName = getIntent().getStringExtra("title");
        titleTv.setText(titleName);
        moduleId = getIntent().getStringExtra("moduleId");
        showviewobj1 = (LinearLayout) findViewById(R.id.showviewobj1);
        showagentlist();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 绑定IndexActivity的监听器
        IndexActivity.indexActivityInstance.setChatListener(new IndexActivity.ChatListener() {
            @Override
            void onBack() {
                showagentlist();
            }
        });
        if(needRefresh){
            // 刷新首页数据
            new Cloudsd().ajaxget("index", "untreatEvents", "ntime=1641520233561", myhandler, what_refresh_index);
            needRefresh = false;
        }
    }

    /**
     * 根据模块id获取应用列表并显示
     */
    private void showagentlist(){
        // Returns without touching the views if IndexActivity has not loaded its list yet.
        if(null == agentarr || null == IndexActivity.agentarr){
            return;
        }
        // Empties the list in place, so the field keeps pointing at the same list object.
        agentarr.removeAll(agentarr);
        // 判断是否携带了应用搜索关键字 存在则筛选出应用名称含有关键字的应用
        if (getIntent().getExtras().containsKey("searchText")) {
            String searchText = getIntent().getExtras().getString("searchText");
            for (int i = 0; i < IndexActivity.agentarr.size(); i++) {
                if (IndexActivity.agentarr.get(i).get("name").contains(searchText)) {
                    agentarr.add(IndexActivity.agentarr.get(i));
                }
            }
        } else {
            for(int i = 0; i < IndexActivity.agentarr.size(); i++){
                // A title of "全部" skips the module test, so every entry passes.
                if(titleName.equals("全部") || IndexActivity.agentarr.get(i).get("sysmodule").equals(moduleId)){
                    agentarr.add(IndexActivity.agentarr.get(i));
                }
            }
        }

        if(null == agentarr){
            return;
        }

        // The whole layout is rebuilt, and originalAgentview is cleared with it so the two stay
        // index-aligned.
        showviewobj1.removeAllViews();
        int l = agentarr.size();
        View tview = null;//标题或格子行视图
        String tname = "";
        // Worked example with types A,A,A,A,A,B. This gives an A header, a row of four cells, a
        // second row holding the fifth entry, then a B header and a new row. Grouping relies on
        // equal types being adjacent; a type that reappears later gets a second header.
        int innerCount = 0;//用于格子每行最多4个 标记打开第几个
        originalAgentview.clear();
        // Column ids inside index_yinggrid1. innerCount indexes this array, so it must stay
        // between 0 and 3.
        int[] ids = {R.id.grid0,R.id.grid1,R.id.grid2,R.id.grid3};
        for(int j = 0; j < l; j++){
            Map<String, String> map = agentarr.get(j);
            String types = map.get("types");
            if(j == 0){
                tname = types;
            }
            if(!Rock.equals(types, tname)){
                // A new group always starts a new row, even if the previous row was not full.
                innerCount = 0;
            }
            if(!Rock.equals(types, tname) || j == 0){
                // tview briefly holds the header, but innerCount is 0 whenever a header is added,
                // so the row inflated just below replaces it before the column lookup.
                tview = Rock.getView(AgentListActivity.this, R.layout.index_yingtitle);
                TextView titletv = (TextView) tview.findViewById(R.id.title);
                titletv.setText(types);
                showviewobj1.addView(tview);
            }
            if(innerCount==0){
                tview = Rock.getView(AgentListActivity.this, R.layout.index_yinggrid1);
                showviewobj1.addView(tview);
            }
            LinearLayout gridcol = (LinearLayout) tview.findViewById(ids[innerCount]);
            View showview = Rock.getView(this, R.layout.index_ying1);
            originalAgentview.add(showview);
            TextView titletv = (TextView) showview.findViewById(R.id.title);
            titletv.setText(map.get("name"));
            ImageViewCloudsd img = (ImageViewCloudsd) showview.findViewById(R.id.icons);
            img.setPath(map.get("face"));
            // The entry id is stored as the tag; the click listeners use finalI instead.
            showview.setTag(map.get("id"));
            String stotal = map.get("stotal");
            TextView stotaltv = (TextView) showview.findViewById(R.id.stotal);
            // The badge appears only for a count other than "0"; otherwise it keeps the visibility
            // set in the layout.
            if(!stotal.equals("0")){
                stotaltv.setText(stotal);
                stotaltv.setVisibility(View.VISIBLE);
            }
            String num = map.get("num");
            // The position is captured so the listeners read agentarr at click time. Each rebuild
            // creates new listeners with matching positions.
            final int finalI = j;
            final String finalNumStr = num;
            if (num.contains("URLSchemes")) {
                showview.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 10 is the length of "URLSchemes". Example: num "xURLSchemesabc" gives
                        // index 11 and the string "URLSchemesabc", so any text before the marker
                        // is dropped.
                        int index = finalNumStr.indexOf("URLSchemes") + 10;
                        String urlSchemesStr = "URLSchemes" + finalNumStr.substring(index);
                        new OpenAppTask().execute(urlSchemesStr);
                    }
                });
            } else {
                showview.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AgentListActivity.this.openagent(finalI);
                        // Marks the counts as stale, so coming back to this screen triggers a
                        // refresh in onResume.
                        needRefresh = true;
                    }
                });
                showview.findViewById(R.id.item).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        currMenuItem = AgentListActivity.this.agentarr.get(finalI);
                        // The reply is handled in handleCallback under what_addSimpleMenu, where
                        // currMenuItem is read again.
                        new Cloudsd().ajaxget("index", "setCommonAgent", "num=" + currMenuItem.get("num"), AgentListActivity.this.myhandler, what_addSimpleMenu);
                        return true;
                    }
                });
            }
            gridcol.addView(showview);
            innerCount++;
            // Wrapping to 0 makes the next entry of the same group start a new row.
            if(innerCount==4){
                innerCount = 0;
            }
            // tname always holds the previous entry's type, which the next iteration compares
            // against.
            tname = types;
        }
    }

    /**
     * 打开应用
     * @param index 应用的索引
     */
    private void openagent(int index){
        Map<String, String> thisagent = this.agentarr.get(index);
        View view = this.originalAgentview.get(index);

        // These static fields feed the URL built below and the title passed to openurl.
        Cloudsd.nowagentnum = thisagent.get("num");
        Cloudsd.nowagentname = thisagent.get("name");
        // Subtracts this entry's count from the home total. Example: total 7 and entry 3 leaves 4;
        // reaching exactly 0 hides the total. Both values must parse as integers.
        if(null != IndexActivity.yingstotalTv){
            int stotal = Integer.parseInt(thisagent.get("stotal"));
            int nowtotal = Integer.parseInt(IndexActivity.yingstotalTv.getText().toString());
            nowtotal -= stotal;
            IndexActivity.yingstotalTv.setText(""+nowtotal);
            if(nowtotal == 0){
                IndexActivity.yingstotalTv.setVisibility(View.GONE);
            }else{
                IndexActivity.yingstotalTv.setVisibility(View.VISIBLE);
            }
        }

        String url = thisagent.get("url");
        String paramStr = "token=" + Cloudsd.admintoken + "&adminid=" + Cloudsd.adminid;
        // A "link" entry with a non-empty urlm opens that resolved address. The token parameters
        // are joined with "&" when a query already exists, e.g. "x?a=1" becomes "x?a=1&token=…".
        // Any other entry uses APIURL with d=we, m=ying and its num.
        if(Rock.equals(url, "link") && !Rock.isEmpt(thisagent.get("urlm"))){
            url = Cloudsd.geturl(thisagent.get("urlm"));
            if (Rock.contain(url, "?")) {
                url = url + "&" + paramStr;
            } else {
                url = url + "?" + paramStr;
            }
        }else{
            url = Cloudsd.APIURL + "?d=" + "we" + "&" + "m=" + "ying" + "&num=" + Cloudsd.nowagentnum + "&" + paramStr;
        }

        this.openurl(Cloudsd.nowagentname, url);
    }

    private void openurl(String agentName, String url) {

        // Same join rule as above: "&" if the URL already has a query, "?" otherwise.
        if(Rock.contain(url, "?")){
            url += "&openfrom=androidapp";
        }else {
            url += "?openfrom=androidapp";
        }
        // Only these three substrings route to YingTx6Activity; every other URL opens in
        // DWebViewActivity.
        if (url.contains("d=system&m=trainSystem") || url.contains("num=carm") || url.contains("browser=yingtx6")) {
            Cloudsd.startActivity(this, YingTx6Activity.class, agentName, url, new Intent());
        } else {
            Cloudsd.startActivity(this, DWebViewActivity.class, agentName, url, new Intent());
        }
    }

    @Override
    protected void handleCallback(Message msg, String result){
        int code = msg.what;
        // arg1 equal to 1 is the only value treated as success here.
        int isok = msg.arg1;

        if(code == what_addSimpleMenu){
            if(isok == 1){
                //myapp添加成功，把IndexActivity的agentarr的is_common也设为1
                currMenuItem.put("is_common", "1");
                String thisid = currMenuItem.get("id");
                for(int i = 0; i < IndexActivity.agentarr.size(); i++){
                    Map<String, String> map = IndexActivity.agentarr.get(i);
                    if(map.get("id").equals(thisid)){
                        map.put("is_common", "1");
                        break;
                    }
                }
                // agentarrSimple is rebuilt from scratch with every entry whose is_common is "1".
                // It only checks the first entry for the key and assumes the others carry it too.
                IndexActivity.agentarrSimple.clear();
                if(IndexActivity.agentarr.get(0).containsKey("is_common")){
                    for(Map<String, String> map : IndexActivity.agentarr){
                        if(map.get("is_common").equals("1")){
                            IndexActivity.agentarrSimple.add(map);
                        }
                    }
                }
                Toast.makeText(this, currMenuItem.get("name") + "添加成功", Toast.LENGTH_SHORT).show();
            }else{
                // On failure, the server's result text is shown after the entry name.
                Toast.makeText(this, currMenuItem.get("name") + result, Toast.LENGTH_SHORT).show();
            }
            return;
        }else if(code == what_refresh_index){
            Map<String, Object> thisjson = Json.getJsonObject(result);
            // The agentarr field in the reply is itself a JSON string, which is parsed a second
            // time into a list of maps.
            List<Map<String, String>> agentarr1 = Json.getJsonArray((String) thisjson.get("agentarr"));

            // An empty reply leaves the shared list and every badge unchanged.
            if(agentarr1.size() == 0){
                return;
            }
            // Replaces the shared list. The grid is not rebuilt, so added or removed entries
            // appear only after showagentlist runs again.
            IndexActivity.agentarr = agentarr1;


            // Matches entries by id. An entry missing from the new list gets total 0, and its
            // badge becomes INVISIBLE, which keeps its space in the layout unlike GONE.
            for(int i = 0; i < agentarr.size(); i++){
                String id = agentarr.get(i).get("id");
                int total = 0;
                for(int j = 0; j < agentarr1.size(); j++){
                    if(id.equals(agentarr1.get(j).get("id"))){
                        total = Integer.parseInt(agentarr1.get(j).get("stotal"));
                        break;
                    }
                }
                if(total > 0){
                    ((TextView) originalAgentview.get(i).findViewById(R.id.stotal)).setText(""+total);
                    ((TextView) originalAgentview.get(i).findViewById(R.id.stotal)).setVisibility(View.VISIBLE);
                }else{
                    ((TextView) originalAgentview.get(i).findViewById(R.id.stotal)).setVisibility(View.INVISIBLE);
                }

            }
        }
    }

    /**
     * ================ 打开第三方应用的逻辑 ==================
     */

    String schemeNum = "";// 用于保存应用scheme num参数

    /**
     * Runs with one argument, the scheme string. doInBackground fills flag, data and reobj, and
     * onPostExecute reads them on the main thread. surl is the scheme prefix that onPostExecute
     * completes.
     */
    public class OpenAppTask extends AsyncTask<String, Void, Void> {
        String surl = "cloudsd://" + "openapp" + "/";
        boolean flag = false;
        String data = "";
        JSONObject reobj = null;

        /**
         * 开启权限设置界面
         */
        private void startInstallPermissionSettingActivity() {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            // schemeNum is the outer field, so the download task started from the dialog reuses
            // it. saveFileName becomes, e.g., savePath + "URLSchemesabc.apk".
            schemeNum = params[0];
            saveFileName = savePath + schemeNum + ".apk";
            // The credentials travel in the query string, and the POST body is left empty.
            String Url = "https://oa.company.example/portal/oaticket/prod" + "?adminid=" + Cloudsd.adminid + "&token=" + Cloudsd.admintoken;
            HttpURLConnection conn = null;
            BufferedReader reader = null;
            String recontstr = "";
            try {
                URL url = new URL(Url);

                conn = (HttpURLConnection) url.openConnection();

                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestMethod("POST");
                conn.connect();

                // Nothing is written, so opening and closing the stream only sends an empty body.
                OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), "utf-8"); //打开连接的输出流
                out.flush();
                out.close(); //关闭字符输出流
                // Any status other than 200 leaves recontstr empty, so flag stays false and
                // onPostExecute does nothing.
                if (conn.getResponseCode() == 200) {
                    // 读取返回内容
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    String line;
                    while ((line = reader.readLine()) != null) {
                        recontstr += line;
                    }
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != conn) {
                        conn.disconnect();
                    }
                    if (null != reader) {
                        reader.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (!recontstr.equals("")) {
                try {
                    reobj = new JSONObject(recontstr);
                    int result = reobj.getInt("code");
                    // Only a code of 20000 counts as success; then the "data" string is kept for
                    // the scheme URL.
                    if (result == 20000) {
                        flag = true;
                        data = reobj.getString("data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (flag && null != reobj) {
                // Example: schemeNum "URLSchemesabc" produces the prefix + "URLSchemesabc?data=" +
                // data.
                surl += schemeNum + "?data=" + data;
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(surl));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
                            && !getPackageManager().canRequestPackageInstalls()) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(AgentListActivity.this);
                        // The negative button, labelled 确定, opens the settings screen, and the
                        // positive one, labelled 取消, does nothing.
                        dialog.setTitle("开启权限")
                                .setMessage("需要允许安装未知来源应用")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setCancelable(true)
                                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startInstallPermissionSettingActivity();
                                    }
                                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create();
                        dialog.show();
                    } else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(AgentListActivity.this);
                        dialog.setTitle("未安装应用")
                                .setMessage("应用未安装，是否现在进行下载？")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setCancelable(true)
                                .setNegativeButton("下载", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 根据scheme和phoneType请求下载地址
                                        new AsyncTask<Void, Void, Void>() {
                                            // urlFlag and downUrl are set in the background and
                                            // read in onPostExecute. interceptFlag is set by the
                                            // cancel button and polled by the download thread
                                            // between chunks.
                                            private boolean urlFlag = false;
                                            private String downUrl = "";
                                            private JSONObject resultObj = null;
                                            private boolean interceptFlag = false;

                                            @Override
                                            protected void onPreExecute() {
                                                super.onPreExecute();
                                            }

                                            @Override
                                            protected Void doInBackground(Void... params) {
                                                // Requests the download address for this scheme.
                                                // Success requires code 10000 and a data object with
                                                // a "url" field.
                                                String url = "https://app.company.example/api/open/app/detail" + "?token=" + "YOUR_APP_TOKEN" + "&phoneType=android&schemes=" + schemeNum;
                                                HttpURLConnection conn = null;
                                                BufferedReader reader = null;
                                                String recontstr = "";
                                                try {
                                                    URL url1 = new URL(url);

                                                    conn = (HttpURLConnection) url1.openConnection();

                                                    conn.setDoInput(true);
                                                    conn.setDoOutput(false);
                                                    conn.setUseCaches(false);
                                                    conn.setConnectTimeout(10000);
                                                    conn.setReadTimeout(10000);
                                                    conn.setRequestMethod("GET");
                                                    if (conn.getResponseCode() == 200) {
                                                        // 读取返回内容
                                                        reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                                        String line;
                                                        while ((line = reader.readLine()) != null) {
                                                            recontstr += line;
                                                        }
                                                        reader.close();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                } finally {
                                                    try {
                                                        if (null != conn) {
                                                            conn.disconnect();
                                                        }
                                                        if (null != reader) {
                                                            reader.close();
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                                if (!recontstr.equals("")) {
                                                    try {
                                                        resultObj = new JSONObject(recontstr);
                                                        int result = resultObj.getInt("code");
                                                        if (result == 10000) {
                                                            urlFlag = true;
                                                            JSONObject data = resultObj.getJSONObject("data");
                                                            if (null != data) {
                                                                this.downUrl = data.getString("url");
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                return null;
                                            }

                                            @Override
                                            protected void onPostExecute(Void aVoid) {
                                                super.onPostExecute(aVoid);
                                                if (urlFlag) {
                                                    // 开启下载任务下载APK

                                                    AlertDialog.Builder builder = new AlertDialog.Builder(AgentListActivity.this);

                                                    builder.setTitle(R.string.application_update);
                                                    LayoutInflater inflater = LayoutInflater.from(AgentListActivity.this);
                                                    View v = inflater.inflate(R.layout.progress, null);
                                                    // mProgress must be assigned before the thread
                                                    // starts, because mHandler updates it on every
                                                    // chunk.
                                                    mProgress = (ProgressBar) v.findViewById(R.id.progress);
                                                    builder.setView(v);
                                                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            interceptFlag = true;
                                                            ToastUtils.showShort(AgentListActivity.this, "取消下载");
                                                        }
                                                    });
                                                    downloadDialog = builder.create();
                                                    downloadDialog.show();
                                                    // The download runs on a plain thread, because only
                                                    // the main thread may touch views; progress and
                                                    // completion reach the UI through mHandler.
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                OkHttpClient client = new OkHttpClient.Builder()
                                                                        .followRedirects(true)
                                                                        .followSslRedirects(true)
                                                                        .build();
                                                                Request request = new Request.Builder().url(downUrl).build();
                                                                Response response = client.newCall(request).execute();
                                                                response.body().contentLength();
                                                                long length = response.body().contentLength();
                                                                InputStream is = response.body().byteStream();

                                                                // mkdir creates only the last directory level of
                                                                // savePath.
                                                                File file = new File(savePath);
                                                                if (!file.exists()) {
                                                                    file.mkdir();
                                                                }
                                                                String apkFile = saveFileName;
                                                                File ApkFile = new File(apkFile);
                                                                FileOutputStream fos = new FileOutputStream(ApkFile);

                                                                int count = 0;
                                                                byte[] buffer = new byte[1024];
                                                                while (true) {
                                                                    // Example: 512 bytes read of a 1024-byte body gives
                                                                    // progress (512 / 1024) × 100 = 50.
                                                                    int numread = is.read(buffer);
                                                                    count += numread;
                                                                    // 计算进度条的当前位置
                                                                    progress = (int) (((float) count / length) * 100);
                                                                    // 更新进度条
                                                                    mHandler.sendEmptyMessage(DOWN_UPDATE);

                                                                    // read returns -1 at the end of the body, so
                                                                    // DOWN_OVER is sent before the loop exits. A
                                                                    // cancelled download exits through interceptFlag
                                                                    // instead and never sends DOWN_OVER, so no install
                                                                    // prompt appears.
                                                                    if (numread <= 0) {
                                                                        // 下载完成通知安装
                                                                        mHandler.sendEmptyMessage(DOWN_OVER);
                                                                        break;
                                                                    }

                                                                    fos.write(buffer, 0, numread);
                                                                    if (interceptFlag) {
                                                                        break;
                                                                    }
                                                                }
                                                                fos.close();
                                                                is.close();
                                                            } catch (Exception e) {
                                                            }
                                                        }
                                                    }).start();

                                                } else {
                                                    ToastUtils.showShort(AgentListActivity.this, "获取应用下载地址失败，无法开启下载任务");
                                                }
                                            }

                                        }.execute();
                                    }
                                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }


                                }).create();
                        dialog.show();
                    }
                }
            }
        }
    }
    /**
     * Shared by the download thread and mHandler. downloadDialog and mProgress are created in the
     * download task's onPostExecute.
     */
    private android.app.Dialog downloadDialog;
    private ProgressBar mProgress;
    /**
     * Percentage written by the download thread and read on the main thread when DOWN_UPDATE
     * arrives.
     */
    private int progress;
    /**
     * Set by OpenAppTask before any download starts, and read again when DOWN_OVER opens the file.
     */
    private String saveFileName = "";
    private String savePath = "/sdcard/Download/";
    private static final int DOWN_UPDATE = 4097;
    private static final int DOWN_OVER = 4098;
    /**
     * Created with the no-argument constructor while the activity is constructed, so its messages
     * are handled on the main thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    break;
                case DOWN_OVER:
                    // 下载完成打开APK文件
                    openAPKFile(AgentListActivity.this, saveFileName);
                    try {
                        downloadDialog.dismiss();
                    } catch (Throwable e) {
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * 开启权限设置界面
         */
        private void startInstallPermissionSettingActivity() {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // startActivity here is the activity's method, reached through the enclosing instance.
            startActivity(intent);
        }

        /**
         * 打开下载完成的APK
         *
         * @param filePath
         */
        public void openAPKFile(Context context, String filePath) {
            // A null path or a missing file returns without any feedback.
            if (null != filePath) {
                try {
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    File file2 = new File(filePath);
                    if (!file2.exists()) {
                        return;
                    }
                    // From Android N on, the file is shared through a FileProvider under the
                    // authority packageName + ".fileProvider", with a read grant. Before N, a
                    // plain file URI and FLAG_ACTIVITY_NEW_TASK are used.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        // 在AndroidManifest中的android:authorities值
                        intent1.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri uri2 = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".fileProvider", file2);
                        intent1.setDataAndType(uri2, "application/vnd.android.package-archive");
                        // Without install permission the user is sent to settings and the method
                        // returns, so the APK is not opened until DOWN_OVER or a later call runs
                        // again.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
                                && !context.getPackageManager().canRequestPackageInstalls()) {
                            ToastUtils.showShort(context, R.string.string_install_unknow_apk_note);
                            startInstallPermissionSettingActivity();
                            return;
                        }
                    } else {
                        intent1.setDataAndType(Uri.fromFile(file2), "application/vnd.android.package-archive");
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // The install screen is started only if some activity resolves the intent;
                    // otherwise nothing happens.
                    List<ResolveInfo> activities2 = context.getPackageManager().queryIntentActivities(intent1, 0);
                    if (activities2.size() > 0) { // 查询打开文件所有应用
                        context.startActivity(intent1);
                    }
                } catch (Throwable e) {
                }
            }
        }
    };

}
