package com.galnelio.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import oaserver.OaServer;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    private OaServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startLoggedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private IndexActivity home() throws Exception {
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        StandIn.await(() -> ((ViewGroup) home.findViewById(R.id.modulelist)).getChildCount() > 0);
        assertEquals(5, IndexActivity.agentarr.size());
        return home;
    }

    /** The texts of the views with this id under the root, in order. */
    private static List<View> find(View root, int id, List<View> into) {
        if (root.getId() == id) into.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) find(((ViewGroup) root).getChildAt(i), id, into);
        }
        return into;
    }

    private static List<String> titles(View root) {
        List<String> t = new ArrayList<>();
        for (View v : find(root, R.id.title, new ArrayList<>())) t.add(((TextView) v).getText().toString());
        return t;
    }

    @Test
    public void homeListsTheAppsAndTheUnreadCount() throws Exception {
        IndexActivity home = home();
        assertEquals("3", IndexActivity.yingstotalTv.getText().toString());
        assertEquals(View.VISIBLE, IndexActivity.yingstotalTv.getVisibility());
        assertEquals(List.of("常用应用", "通知公告", "考勤打卡"), titles(home.findViewById(R.id.showviewobj)));
        assertEquals(2, IndexActivity.agentarrSimple.size());
    }

    @Test
    public void anAppOpensItsPageInTheWebHostWithTheToken() throws Exception {
        IndexActivity home = home();
        find(home.findViewById(R.id.showviewobj), R.id.item, new ArrayList<>()).get(0).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(DWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("通知公告", page.getStringExtra("name"));
        assertEquals(server.url() + "?d=we&m=ying&num=gong&token=token-admin-1&adminid=1&openfrom=androidapp",
                page.getStringExtra("url"));
    }

    @Test
    public void agentListFiltersByModuleAndSearchAndLongPressAddsACommonApp() throws Exception {
        IndexActivity home = home();
        LinearLayout modules = home.findViewById(R.id.modulelist);
        modules.getChildAt(2).performClick(); // 人事行政
        AgentListActivity byModule = Robolectric.buildActivity(AgentListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(List.of("人事", "考勤打卡", "行政", "车辆管理"), titles(byModule.findViewById(R.id.showviewobj1)));

        ((EditText) home.findViewById(R.id.searchText)).setText("工");
        home.findViewById(R.id.searchBtn).performClick();
        AgentListActivity bySearch = Robolectric.buildActivity(AgentListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(List.of("办公", "工作日报", "业务", "客服工单"), titles(bySearch.findViewById(R.id.showviewobj1)));

        find(bySearch.findViewById(R.id.showviewobj1), R.id.item, new ArrayList<>()).get(0).performLongClick();
        StandIn.await(() -> "工作日报添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, IndexActivity.agentarrSimple.size());
        boolean kept = false;
        for (JsonElement e : server.table("common_agents").getAsJsonArray()) {
            kept |= e.getAsJsonObject().get("num").getAsString().equals("daily");
        }
        assertTrue(kept);
    }
}
