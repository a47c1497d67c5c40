package com.galnelio.oa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import oaserver.OaServer;

@RunWith(RobolectricTestRunner.class)
public class HouseListActivityTest {

    private OaServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startLoggedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent intent(Class<?> cls, String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value);
    }

    @Test
    public void listsTheDepartmentsHousesAndOpensOne() throws Exception {
        HouseListActivity list = Robolectric.buildActivity(HouseListActivity.class,
                intent(HouseListActivity.class, "deptId", "1")).setup().get();
        StandIn.await(() -> list.houseListAdapter != null);
        ListView lv = list.findViewById(R.id.listView);
        assertEquals(2, lv.getAdapter().getCount());

        View row = lv.getAdapter().getView(1, null, lv);
        lv.performItemClick(row, 1, 1);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("102", next.getStringExtra("houseId"));

        HouseInfoActivity info = Robolectric.buildActivity(HouseInfoActivity.class, next).setup().get();
        StandIn.await(() -> "102".contentEquals(info.houseIdTv.getText()));
        assertEquals("解放路6号", info.landaddTv.getText().toString());
        assertEquals("HT-102", info.contractnumTv.getText().toString());
    }

    @Test
    public void emptyDepartmentShowsTheTip() throws Exception {
        HouseListActivity list = Robolectric.buildActivity(HouseListActivity.class,
                intent(HouseListActivity.class, "deptId", "9")).setup().get();
        StandIn.await(() -> list.tipsTv.getVisibility() == View.VISIBLE);
        assertEquals("数据为空", list.tipsTv.getText().toString());
    }

    @Test
    public void unknownHouseShowsTheServersMessage() throws Exception {
        ActivityController<HouseInfoActivity> c = Robolectric.buildActivity(HouseInfoActivity.class,
                intent(HouseInfoActivity.class, "houseId", "999")).setup();
        StandIn.await(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals("房屋不存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) c.get().findViewById(R.id.houseIdTv)).getText().toString());
    }
}
